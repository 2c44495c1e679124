/*
 * Lifecycle step that opens the owner's browser with its text when shown, together with static
 * byte and string helpers. attach stores the canvas, so it must run before onShow or owner is
 * still null. The helpers convert between dotted addresses with a port and six-byte arrays,
 * reverse byte arrays, and compare strings ignoring case.
 */
package unnamed;

public final class MessageNotice implements Lifecycle {
    private MainCanvas owner;
    private String text;

    public MessageNotice(String text) {
        this.text = text;
    }

    /**
     * Leaves text null, which onShow passes to openBrowser as is.
     */
    public MessageNotice() {
    }

    public final void onShow() {
        this.owner.openBrowser(this.text);
    }

    public final void attach(MainCanvas owner, AbstractSettings settings, Session session) {
        this.owner = owner;
    }

    public final boolean runsInOwnThread() {
        return false;
    }

    // Formats four address bytes and a two-byte port as "a.b.c.d:port"
    public static String toAddressString(byte[] address) {
        if (address == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int[] octets = new int[address.length];
        int i = address.length;
        while (true) {
            int i2 = i - 1;
            if (i2 >= 0) {
                if (address[i2] < 0) {
                    octets[i2] = 256 + address[i2];
                } else {
                    octets[i2] = address[i2];
                }
                i = i2;
            } else {
                // Only indexes 0 to 5 are read, so the array needs at least six bytes; the port is
                // the big-endian value of bytes 4 and 5.
                sb.append(octets[0]).append('.').append(octets[1]).append('.').append(octets[2]).append('.').append(octets[3]).append(':').append((octets[4] << 8) + octets[5]);
                return sb.toString();
            }
        }
    }

    public static byte[] parseAddress(String inAddr, int port) {
        byte[] bytes = new byte[6];
        Tokenizer octets = new Tokenizer(".", inAddr);
        int i = 0;
        while (octets.hasMoreTokens()) {
            bytes[i] = (byte) Integer.parseInt(octets.nextToken());
            i++;
        }
        bytes[i] = (byte) (port >>> 8);
        bytes[i + 1] = (byte) port;
        return bytes;
    }

    /**
     * Returns exactly accuracy bytes holding the input's last bytes in reverse order; {1,2,3} with
     * 2 gives {3,2}, and {1,2} with 4 gives {2,1,0,0}.
     */
    public static byte[] reverseBytes(byte[] bytes, int accuracy) {
        byte[] hostAddressReverse = new byte[accuracy];
        int iBytesLength = bytes.length;
        int j = iBytesLength - 1;
        if (iBytesLength > accuracy) {
            iBytesLength = accuracy;
        }
        for (int i = 0; i < iBytesLength; i++) {
            hostAddressReverse[i] = bytes[j];
            j--;
        }
        return hostAddressReverse;
    }

    /**
     * Reverses the bytes behind one extra leading zero, so {1,2,3} becomes {0,3,2,1}.
     */
    public static byte[] reverseWithLeadingZero(byte[] bytes) {
        int iBytesLength = bytes.length;
        byte[] hostAddressReverse = new byte[iBytesLength + 1];
        hostAddressReverse[0] = 0;
        for (int i = 0; i < iBytesLength; i++) {
            hostAddressReverse[i + 1] = bytes[(iBytesLength - 1) - i];
        }
        return hostAddressReverse;
    }

    /**
     * s1 must not be null; a null s2 or a length mismatch returns false before any character is
     * compared.
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s2 == null || s1.length() != s2.length()) {
            return false;
        }
        for (int i = 0; i < s1.length(); i++) {
            if (toLowerAsciiChar(s1.charAt(i)) != toLowerAsciiChar(s2.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static char toLowerAsciiChar(char c) {
        // ASCII capitals are shifted by 32, the gap between 'A' and 'a' (the value of ' ');
        // characters at 128 and above go to Character.toLowerCase.
        if (c < 128) {
            if ('A' <= c && c <= 'Z') {
                return (char) (c + ' ');
            }
            return c;
        }
        return Character.toLowerCase(c);
    }
}
