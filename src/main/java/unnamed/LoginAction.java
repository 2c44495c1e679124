/*
 * Drives one login attempt: onShow asks the Session to log in, then notifyFlagged opens the
 * contact list, or notifyUpdate turns a result code into a dialog, notice or nothing. restart
 * marks the attempt cancelled, so later callbacks are dropped except code 1000, which still resets
 * the screen. Each callback that gets past the cancel check clears the canvas's action listener.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A null password calls loginWithStoredCredential, otherwise login. attach must run before onShow.
 */
public class LoginAction extends ClientListenerAdapter implements ResettableTask
{
	private MainCanvas screen;
	private final String password;
	private final String userName;
	private Session session;
	/**
	 * Set by restart; afterwards notifyFlagged does nothing and notifyUpdate handles only code
	 * 1000.
	 */
	private boolean cancelled;
	private final boolean rememberMe;
  
	public LoginAction(String username, String password, boolean remember)
	{
		this.userName = username;
		this.password = password;
		this.rememberMe = remember;
	}
	
	public final void onShow()
	{
		if (password == null)
		{
			session.loginWithStoredCredential(userName, rememberMe);
		}
		else
		{
			session.login(userName, password, rememberMe);
		}
	}
	
	public final void restart() 
	{
		// cancelled is set before cancelLogin, so a callback that arrives during or after the call
		// is dropped. A true result schedules a WaitDialog, and a false one clears the action
		// listener at once.
		this.cancelled = true;
		if (session.cancelLogin())
		{
			screen.scheduleScreen(new WaitDialog((short)45));
		}
		else
		{
			screen.clearActionListener();
		}
	}
	
	public final void attach(MainCanvas screen, AbstractSettings settings, Session session)
	{
		this.screen = screen;
		this.session = session;
	}
  
  
	public final void notifyFlagged(boolean flagged, Hashtable data)
	{
		if (cancelled) return;
		screen.clearAttributes();
		// data must not be null here, because helpUrl is read from it without a check.
		screen.setHelpUrl((String)data.get("helpUrl"));
		screen.push(new ContactListScreen(), MainCanvas.MODE_RESET);
    
		screen.clearActionListener();
	}
	public final void notifyUpdate(int code, Hashtable data)
	{
    	// Code 1000 passes even after a cancel; it then resets the screen and returns below with
    	// no notice.
    	if ((cancelled) && (code != 1000)) return; 
    	// These two steps run for every code that passes the check, including the codes that
    	// return later without a notice.
    	screen.sendCommand(BaseScreen.ROOT_LEVEL);
    	screen.clearActionListener();
    
    	// Unmapped codes return without a notice.
    	int errorCode = -1;
    	// Most codes map to a text id that is shown in a NoticeDialog at the end. For example,
    	// code 1005 gives NoticeDialog(102); 0, 11 and 1001 share 207, and 1009 and 1010 share
    	// 158. Codes 1012 to 1016 show their own screens and return.
    	switch (code)
    	{
    	case 3:
    		errorCode = 122;
    		break;
    	case 0:
    		errorCode = 207;
    		break;
    	case 9:
    		errorCode = 235;
    		break;
    	case 1005:
    		errorCode = 102;
    		break;
    	case 1008:
    		errorCode = 223;
    		break;
    	case 1007:
    		errorCode = 222;
    		break;
    	case 1004:
    		errorCode = 125;
    		break;
    	case 1006:
    		errorCode = 168;
    		break;
    	case 5:
    		errorCode = 213;
    		break;
    	case 2:
    		errorCode = 124;
    		break;
    	case 4:
    		errorCode = 236;
    		break;
    	case 1011:
    		errorCode = 156;
    		break;
    	case 1009:
    	case 1010:
    		errorCode = 158;
    		break;
    	case 8:
    		errorCode = 121;
    		break;
    	case 6:
    		errorCode = 239;
    		break;
    	case 7:
    		errorCode = 218;
    		break;
    	case 1:
    	case 10:
    	case 1003:
    	default:
    		
    		return;
    	case 1000:
    		return;
    	case 1001:
    		errorCode = 207;
    		break;
    	case 11:
    		errorCode = 207;
    		break;
    	case 1013:
    		// The retry task carries the same name and password, and the password is null when
    		// onShow used the stored credential.
    		screen.showUpgrade(false, data, new RetryLoginTask(userName, password), (short)204);
    		return;
    	case 1002:
    		errorCode = 60;
    		break;
    	case 1014:
    		// data may be null for this code, and the message passed on is then null as well; the
    		// same holds for the three values read for 1016.
    		String message2 = data == null ? null : (String)data.get("loginFailedMessage");
    		screen.showMessage(message2, new RetryLoginTask(userName, password));
    		return;
    	case 1015:
    		String message = data == null ? null : (String)data.get("loginFailedMessage");
    		screen.showInfo(message);
    		return;
    	case 1016:
    		String titleKey = data == null ? null : (String)data.get("noSubscriptionLabel");
    		String bodyText = data == null ? null : (String)data.get("noSubscriptionMessage");
    		String nsLink = data == null ? null : (String)data.get("noSubscriptionUrl");
    		screen.showConfirm(bodyText, titleKey, nsLink);
    		return;
    	case 1012:
    		screen.showUpgrade(true, data, null, (short)-1);
    		return;
    	}
    	screen.scheduleScreen(new NoticeDialog((short)errorCode));
	}
	
	public final boolean runsInOwnThread() 
	{
		return false;
	}
}
