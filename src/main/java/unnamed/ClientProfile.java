/*
 * Supplies the fixed client settings that the shared ServerSettings base exposes: version strings,
 * locale, endpoint choice, network codes and feature flags. Most getters return constants. The SMS
 * port, client id, settings store and device host are fixed when the object is built, and the
 * getters read them later. The network-code getters ask the device host first and fall back to
 * built-in values.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class ClientProfile extends ServerSettings {

    private final String smsPort;
    private final int clientId;
    private final AbstractSettings settings;
    private final MidletHost deviceInfo;

    public final String getClientVersion() {
        return "4.2.0.8";
    }

    public final String getLocaleName() {
        // A null locale name means none has been set yet, so a fixed English default is returned.
        if (LocalizedText.localeName == null)
            return "en-GB";
        return LocalizedText.localeName;
    }

    public final String getVersion() {
        return new StringBuffer().append(clientId).append("/").append("4.2.0.8").append("/").append(System.getProperty("microedition.platform")).append("/").append(System.getProperty("microedition.profiles")).append("/").append(System.getProperty("microedition.configuration")).append("/").append(System.getProperty("microedition.encoding")).append("/").append(System.getProperty("microedition.locale")).toString();
    }

    public final int getThreadPriority() {
        return 1;
    }

    public final int[] getCodes() {
        return (new int[]{1, 2, 3});
    }

    public final String getDefaultSdfUrl() {
        // The endpoint is chosen by one byte from the settings store, read with a default of 0.
        // Zero, including an unset value, selects the first built-in URL, and any other value
        // selects the second.
        if (settings.readByte((byte) -13, (byte) 0) == 0)
            return "http://login.carrier.example/964_login/login";
        else
            return "http://203.0.113.26/svc_sdf/";
    }

    public final int getType() {
        return 1;
    }

    public final String getSmsPort() {
        return smsPort;
    }

    /**
     * A fresh array is built on each call, so callers may change it freely. Its first pair equals
     * the fallback pair that getMobileCountryCode and getMobileNetworkCode return.
     */
    public final int[][] getMatrix() {
        return new int[][]{{234, 2}, {234, 10}, {234, 11}, {234, 15}, {234, 20}, {234, 30}, {234, 31}, {234, 32}, {234, 33}, {234, 34}
                , {235, 94},
        };
    }

    public final int[][] getPatterns() {
        return new int[0][0];
    }


    public final boolean isSecure() {
        return true;
    }

    public final boolean isLegacy() {
        return true;
    }

    public final boolean isCompressed() {
        return true;
    }


    public final int getMobileCountryCode() {
        int Age = deviceInfo.getMobileCountryCode();

        // -1 from the device host means the code is unknown, so the built-in default is used.
        if (Age == -1)
            Age = 234;
        return Age;
    }


    public final int getMobileNetworkCode() {
        int Age = deviceInfo.getMobileNetworkCode();

        if (Age == -1)
            Age = 2;
        return Age;
    }

    public final int getFlags() {
        return 0x1;
    }

    /**
     * These three overrides only delegate to ServerSettings. Their effect is to mark the methods
     * final here.
     */
    public final byte[] getKeyTableB() {
        return super.getKeyTableB();
    }

    public final byte[] getKeyTableA() {
        return super.getKeyTableA();
    }

    public final String[] getHosts() {
        return super.getHosts();
    }

    public final boolean isVerbose() {
        return true;
    }

    public ClientProfile(MIDlet midlet, MidletHost deviceInfo, String smsPort, int clientId, AbstractSettings settings) {
        super(midlet);
        this.deviceInfo = deviceInfo;
        this.smsPort = smsPort;
        this.clientId = clientId;
        this.settings = settings;
    }
}
