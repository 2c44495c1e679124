/*
 * A task that starts a search with its stored text when shown and, on restart, stops the search
 * and pops the host's screen; it does not run in its own thread. attach must run before onShow or
 * restart, because it sets the session and host they use. Static validators return small numeric
 * codes, 0 meaning valid, and map those codes to message string ids.
 */
package unnamed;

/**
 * Handler that runs an action involving only text feedback.
 */
public final class TextAction implements ResettableTask {

    private Session screen;

    private String text;

    private MainCanvas host;

    public TextAction() {
    }

    public TextAction(final String action) {
        text = action;
    }

    public final void attach(final MainCanvas controller, final AbstractSettings model, final Session owner) {
        this.host = controller;
        this.screen = owner;
    }

    public final void onShow() {
        screen.startSearch(text);
    }

    /**
     * Stops the search before popping the screen.
     */
    public final void restart() {
        screen.stopSearch();
        host.pop();
    }

    public final boolean runsInOwnThread() {
        return false;
    }

    /**
     * Checks in order: null or empty gives 5, a length outside 8 to 156 gives 1 or 2, no leading
     * '+' gives 7, and a space gives 6; otherwise the result is 0. For example, "+123 4567" has
     * length 9 and starts with '+', but has a space at index 4, so it gives 6.
     */
    public static int validatePhoneNumber(final String smsc) {
        if (smsc == null || smsc.length() == 0) {
            return 5;
        }
        int result;
        if ((result = checkLength(smsc, 8, 156)) != 0) {
            return result;
        }
        if (smsc.charAt(0) != '+') {
            return 7;
        }
        // A space at index 0 is already excluded by the '+' check, so testing for greater than 0
        // misses nothing.
        if (smsc.indexOf(" ") > 0) {
            return 6;
        }
        return result;
    }

    /**
     * Requires a non-empty string that starts with an ASCII letter, giving 1 or 3 otherwise. Every
     * later character must be a letter, digit or separator, giving 4 otherwise.
     */
    public static int validateIdentifier(final String s) {
        if (s.length() <= 0) {
            return 1;
        }
        char c;
        if (!TextUtil.isAsciiLetter(c = s.charAt(0))) {
            return 3;
        }
        for (int i = 1; i < s.length(); ++i) {
            if (!TextUtil.isAsciiLetter(c = s.charAt(i)) && !TextUtil.isAsciiDigit(c) && !TextUtil.isSeparator(c)) {
                return 4;
            }
        }
        return 0;
    }

    public static int checkLength(final String s, final int min, final int max) {
        if (s.length() < min) {
            return 1;
        }
        if (s.length() > max) {
            return 2;
        }
        return 0;
    }

    /**
     * True only if every character is in 33 to 126, that is, printable ASCII without the space. An
     * empty string returns true.
     */
    public static boolean isPrintable(final String text) {
        for (int i = 0, l = text.length(), c; i < l; ++i) {
            if ((c = text.charAt(i)) < 33 || c > 126) {
                return false;
            }
        }
        return true;
    }

    /**
     * Length 1 to 150 is checked first, then the identifier rules. Codes 1 to 4 map to ids 220,
     * 219, 212 and 211, and success gives -1.
     */
    public static short messageIdFor(final String text) {
        int result;
        result = checkLength(text, 1, 150);
        if (result == 0) {
            result = validateIdentifier(text);
        }
        switch (result) {
        case 1:
            return 220;
        case 2:
            return 219;
        case 3:
            return 212;
        case 4:
            return 211;
        default:
            return (short) -1;
        }
    }

    public static short messageIdForPhoneNumber(final String number) {
        // Both length errors and a space map to 168, while 0 and any unlisted code map to -1.
        switch (validatePhoneNumber(number)) {
        case 1:
        case 2:
            return 168;
        case 5:
            return 144;
        case 6:
            return 168;
        case 7:
            return 123;
        default:
            return -1;
        }
    }

}
