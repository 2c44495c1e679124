/*
 * Yes/no dialog with text code 100, given a LogoutStep built from flag.
 */
package unnamed;

public final class ExitDialog extends YesNoDialog {
    public ExitDialog(boolean flag) {
        super((short) 100, new LogoutStep(flag), (byte) 0);
    }
}
