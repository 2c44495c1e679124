/*
 * Gives the shared engine its access to the device: a singleton that registers itself with the
 * engine the first time it is requested. The other methods read attributes from the MIDlet
 * descriptor through MainMIDlet.instance, look up localized strings, forward actions to session
 * and chat managers, control the progress indicator and pick a platform-specific connection
 * handler. The engine reaches the device only after getInstance has been called once, since that
 * call is what makes its platform reference non-null.
 */
package unnamed;

import impl.ConnectionManager;
import impl.DeviceConfig;
import impl.LocaleStrings;
import impl.MainMIDlet;
import impl.SeConnectionManager;
import impl.SessionState;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

public final class Platform
{
    private static Platform instance = null;
    private static Class mainClass;

    private Platform()
    {
    }

    public static Platform getInstance()
    {
        if (instance == null)
        {
            // create singleton
            instance = new Platform();
            // Registering here is what makes Engine.get().getPlatform() non-null, which the login
            // handler checks before using the platform.
            Engine.get().setPlatform(instance);
        }

        return instance;
    }

    public static Core getCore()
    {
        return Engine.get();
    }

    public void handleAction(byte action)
    {
        // Action 1 enables the session state and action 3 suspends chats; any other value is
        // ignored.
        switch(action)
        {
            case 1:
                SessionState.getInstance().setEnabled(true);
                return;

            case 3:
                ChatManager.getInstance().suspend();
                break;
        default:
            break;
        }
    }

    public boolean isSupported()
    {
        return Features.isSupported();
    }

    public void startProgress()
    {
        Panel.setProgressVisible(true);
    }

    public void stopProgress()
    {
        Panel.setProgressVisible(false);
    }

    // logs the message prefixed with the current time as HH:MM:SS
    public void logTimestamped(final String messages)
    {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        String s ="";
        // Each part is padded to two digits, so 9:05:03 with message "x" is logged as
        // "09:05:03:x".
        if( c.get(Calendar.SECOND) < 10)
           s  =  "0" + c.get(Calendar.SECOND);
        else
           s = Long.toString(c.get(Calendar.SECOND));

        String m ="";
        if( c.get(Calendar.MINUTE) < 10)
           m  = "0" + c.get(Calendar.MINUTE);
        else
           m = Long.toString(c.get(Calendar.MINUTE));

        String h = "";
        if( c.get(Calendar.HOUR_OF_DAY) < 10)
            h = "0" + c.get(Calendar.HOUR_OF_DAY);
        else
            h = Long.toString(c.get(Calendar.HOUR_OF_DAY));

        DebugLog.log(h + ":" + m + ":" + s + ":" + messages );

    } //end method

    public String getLocalizedString(final int stringType)
    {
        // Every localized string comes from text group 8, indexed by the requested type.
        return LocaleStrings.getText(8, stringType);
    } //end method

    public String getTitle()
    {
        return LocaleStrings.getText(6, 13);
    } //end method

    public String getSubtitle()
    {
        return LocaleStrings.getText(6, 9);
    }

    public String getFooter()
    {
        return LocaleStrings.getText(6, 10);
    }

    public String getVersion()
    {
        MIDlet midlet = MainMIDlet.instance;
        // Reads the attribute from the MIDlet descriptor; getAppProperty returns null when it is
        // absent.
        return midlet.getAppProperty("MIDlet-Version");
    } //end method

    public String getBackupServerUrl()
    {
        MIDlet midlet = MainMIDlet.instance;
        return midlet.getAppProperty("BackupServerUrl");
    }



    public String getHost()
    {
        return DeviceConfig.platformName;
    } //end method

    public String getServerUrl()
    {
        MIDlet midlet = MainMIDlet.instance;
        return midlet.getAppProperty("ServerUrl");
    } //end method
    public String getBlank()
    {
        return "";
    }

    public String getDeviceInfo()
    {
        return LocaleStrings.getLanguageCode();
    }

    public String getNone()
    {
        return "";
    }

    public String getAppLabel()
    {
        MIDlet midlet = MainMIDlet.instance;
        // Appends a fixed suffix to the MIDlet name, so "Name" becomes "Name-JCS".
        return midlet.getAppProperty("MIDlet-Name") + "-JCS";
    }

    public boolean isChatEnabled()
    {
        MIDlet midlet = MainMIDlet.instance;
        String chat_enabled=midlet.getAppProperty("Chat");
        // equals is called on the attribute value, so the Chat attribute must be present; only the
        // exact value "true" enables chat.
        if (chat_enabled.equals("true"))
            return true;
        return false;
    }

    public String getPlaceholder()
    {
        return "";
    }

    public boolean isEnabledFlag()
    {
        return DeviceConfig.featureFlag;
    }

    public boolean isCurrentChat(String groupInvitaionId)
    {
        Screen screen = Navigator.getInstance().getCurrent();
        Chat chat = null;

        // Only a chat screen supplies a chat, so for any other screen the answer is false.
        if(screen instanceof ChatScreen)
        {
             chat = ((ChatScreen)screen).getChat();
        }
        if (chat != null && chat.getId().equals(groupInvitaionId))
            return true;
        return false;
    }

    public boolean showAlert(AlertType type)
    {
        return MainMIDlet.instance.playSound(type);
    }

    public void pauseApp()
    {
        MainMIDlet.instance.vibrate();
    }


    public PlatformHandler createPlatformHandler()
    {
        // Platform names starting with "SE" get the SE connection manager and one specific device
        // model gets the generic one; every other device gets null, which callers must handle.
        if(DeviceConfig.platformName.startsWith("SE"))
        {
            return SeConnectionManager.getInstance();
        }
        else if(DeviceConfig.deviceModel.equals("LG/U990"))
        {
            return ConnectionManager.getInstance();
        }

        return null;
    }

    public String getMidletClassName()
    {
         Class class1 = mainClass;
        // The class lookup is cached in a static field, so Class.forName runs only the first time.
        if(class1 == null)
        {
            try
            {
                class1 = mainClass = Class.forName("impl.MainMIDlet");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                // A missing class is rethrown as NoClassDefFoundError, so callers do not need to
                // catch a checked exception.
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
        }
        return class1.getName();

    }

    public void startApp()
    {
        MainMIDlet.instance.startWorker();
    }
} //end class
