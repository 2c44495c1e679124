/*
 * Reads the three connection properties once, in the constructor, and keeps them for the life of
 * the object; the getters only return the stored values or a fallback. Subclasses supply every
 * other setting through the abstract methods. Both key-table getters return SIGNING_KEY unless a
 * subclass overrides them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Where and how the client connects. The server hosts, the session-id URL and the token come
 * from the MIDlet's application properties (JAD): Server-Hosts (comma-separated host:port
 * entries), Server-Url and Server-Token. Without Server-Url the URL is getDefaultSdfUrl's.
 */
public abstract class ServerSettings {

    /**
     * Modulus (128 bytes, big-endian) of the key that signs the server's session key.
     */
    public static final byte[] SIGNING_KEY = new byte[] {
            -85, 58, -127, -82, -81, 117, -63, 19, 106, -13, 1, 122,
            71, 11, -9, 0, 113, -97, 37, -123, -47, -60, -21, 99,
            82, -6, -39, 28, -123, 63, -37, -29, -58, -74, 69, -65,
            -88, 59, 75, 34, 86, 111, -54, 96, -15, 33, 32, 7,
            -6, 36, 43, -84, 30, -43, -39, -95, -50, -46, 9, -98,
            -100, -69, -3, -30, 1, 98, 88, -15, -29, 51, -45, -120,
            116, -80, 0, -50, -90, -19, -60, -45, 93, 65, -106, -119,
            -88, 19, -74, -18, -4, -74, -75, -38, 124, -78, 64, 103,
            5, -74, 6, 21, -121, -45, -104, 17, 43, -123, 16, -27,
            99, 4, -120, -89, 93, -123, -115, 96, 23, 78, 63, 102,
            -107, -118, -113, -20, 27, -1, 22, 121
    };

    /**
     * Set only in the constructor; hosts is an empty array, never null, when the property is
     * missing or holds no names.
     */
    private final String[] hosts;
    private final String sdfUrl;
    private final String token;

    protected ServerSettings(MIDlet midlet) {
        this.hosts = splitHosts(midlet.getAppProperty("Server-Hosts"));
        this.sdfUrl = midlet.getAppProperty("Server-Url");
        this.token = midlet.getAppProperty("Server-Token");
    }

    /**
     * Each token is trimmed, and tokens that are blank after trimming are dropped, so a missing or
     * empty property yields an empty array.
     */
    private static String[] splitHosts(String list) {
        Vector found = new Vector();
        if (list != null) {
            Tokenizer tokens = new Tokenizer(",", list);
            while (tokens.hasMoreTokens()) {
                String host = tokens.nextToken().trim();
                if (host.length() > 0) {
                    found.addElement(host);
                }
            }
        }
        // The array is sized to the hosts actually kept, so its length is the number of usable
        // hosts.
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes the hosts every
     * later caller sees.
     */
    public String[] getHosts() {
        return this.hosts;
    }

    /**
     * Returns the shared static array, so a change to its bytes affects every instance.
     */
    public byte[] getKeyTableA() {
        return SIGNING_KEY;
    }

    // Tried when the signature does not check out with getKeyTableA
    public byte[] getKeyTableB() {
        return SIGNING_KEY;
    }

    public final String getSdfUrl() {
        // A missing property and an empty one both fall back to the subclass default.
        if (this.sdfUrl != null && this.sdfUrl.length() > 0) {
            return this.sdfUrl;
        }
        return getDefaultSdfUrl();
    }

    public final String getToken() {
        // A missing property becomes the empty string, so callers never get null.
        return this.token == null ? "" : this.token;
    }

    public abstract String getDefaultSdfUrl();

    public abstract String getClientVersion();

    public abstract String getVersion();

    public abstract int getThreadPriority();

    public abstract int[] getCodes();

    public abstract int getType();

    public abstract String getSmsPort();

    public abstract int[][] getMatrix();

    public abstract int[][] getPatterns();

    public abstract boolean isSecure();

    public abstract boolean isLegacy();

    public abstract boolean isCompressed();

    public abstract int getMobileCountryCode();

    public abstract int getMobileNetworkCode();

    public abstract int getFlags();

    public abstract boolean isVerbose();
}
