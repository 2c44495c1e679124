/*
 * Holds a single active key-code layout in static fields, filled by whichever of the five
 * package-private initProfile methods is called, and maps a raw key code to its slot in that
 * layout. Each profile installs a new ten-element keyCodes array and resets the flags, the numeric
 * settings and the cursor position. indexOfCode reads keyCodes, so a profile method must run
 * before it.
 */
package impl;

public final class KeyMapConfig {
    /**
     * A profile does not fill every slot, and the unset ones stay 0: profile one leaves index 9
     * empty and profile four leaves indices 8 and 9 empty.
     */
    public static int[] keyCodes;
    public static int modeMask;
    public static int unitValue;
    public static int codeLimit;
    public static int cursorRow;
    public static int cursorCol;
    /**
     * Profiles two through five set this to 1; initProfileOne leaves it at its previous value.
     */
    public static int variant;
    private static boolean enabledFlag;
    private static boolean lockedFlag;

    /**
     * Scans keyCodes in order and returns the first matching index, or i itself when no slot
     * matches. With profile one loaded, -3 gives 2, 0 matches the empty slot at 9, and 5 comes
     * back as 5. keyCodes is null until a profile method runs, so an earlier call throws
     * NullPointerException.
     */
    public static int indexOfCode(final int i) {
        for (int j = 0; j < keyCodes.length; j++) {
            if (i == keyCodes[j]) {
                return j;
            }
        }

        return i;
    }

    public static boolean isEnabled() {
        return enabledFlag;
    }

    public static boolean isLocked() {
        return lockedFlag;
    }

    /**
     * Fills nine slots and is the only profile that leaves variant untouched.
     */
    static void initProfileOne() {
        int[] array = new int[10];

        array[0] = -6;
        array[1] = -7;
        array[2] = -3;
        array[3] = -4;
        array[4] = -2;
        array[5] = -1;
        array[6] = -5;
        array[7] = -10;
        array[8] = -16;
        keyCodes = array;
        enabledFlag = true;
        lockedFlag = false;
        modeMask = 4;
        unitValue = 0x10000;
        codeLimit = 3;
        cursorRow = 0;
        cursorCol = 0;
    }

    /**
     * The only profile whose first two slots hold -21 and -22; it also sets modeMask and codeLimit
     * to values far above those in the other profiles.
     */
    static void initProfileTwo() {
        int[] array = new int[10];

        array[0] = -21;
        array[1] = -22;
        array[2] = -2;
        array[3] = -5;
        array[4] = -6;
        array[5] = -1;
        array[6] = -20;
        array[7] = -10;
        array[8] = -8;
        keyCodes = array;
        enabledFlag = true;
        lockedFlag = false;
        modeMask = 262148;
        unitValue = 0x10000;
        codeLimit = 262147;
        cursorRow = 0;
        cursorCol = 0;
        variant = 1;
    }

    /**
     * The only profile that fills all ten slots and the only one that sets lockedFlag to true.
     */
    static void initProfileThree() {
        int[] array = new int[10];

        array[0] = -6;
        array[1] = -7;
        array[2] = -3;
        array[3] = -4;
        array[4] = -2;
        array[5] = -1;
        array[6] = -5;
        array[7] = -10;
        array[8] = -8;
        array[9] = -11;

        keyCodes = array;
        enabledFlag = true;
        lockedFlag = true;
        modeMask = 786432;
        unitValue = 0x10000;
        codeLimit = 3;
        cursorRow = 0;
        cursorCol = 0;
        variant = 1;
    }

    /**
     * Fills eight slots and is the only profile that sets enabledFlag to false.
     */
    static void initProfileFour() {
        int[] array = new int[10];

        array[0] = -6;
        array[1] = -7;
        array[2] = -3;
        array[3] = -4;
        array[4] = -2;
        array[5] = -1;
        array[6] = -5;
        array[7] = -10;
        keyCodes = array;
        enabledFlag = false;
        lockedFlag = false;
        modeMask = 786432;
        unitValue = 0x10000;
        codeLimit = 3;
        cursorRow = 0;
        cursorCol = 0;
        variant = 1;
    }

    /**
     * Matches profile one's slots except the ninth (-8 instead of -16), and it also sets variant
     * and uses modeMask 786432.
     */
    static void initProfileFive() {
        int[] array = new int[10];

        array[0] = -6;
        array[1] = -7;
        array[2] = -3;
        array[3] = -4;
        array[4] = -2;
        array[5] = -1;
        array[6] = -5;
        array[7] = -10;
        array[8] = -8;
        keyCodes = array;
        enabledFlag = true;
        lockedFlag = false;
        modeMask = 786432;
        unitValue = 0x10000;
        codeLimit = 3;
        cursorRow = 0;
        cursorCol = 0;
        variant = 1;
    }
}
