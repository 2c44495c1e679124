/*
 * BusyDialog with fixed arguments: one constructor takes a retry task, the other passes null.
 */
package unnamed;

public final class WaitDialog extends BusyDialog {
    public WaitDialog(int nc, short errLabel, ResettableTask retryAction) {
        super(nc, errLabel, (short) 44, retryAction);
    }

    public WaitDialog(short resumeAction) {
        super(2, resumeAction, (short) -1, null);
    }
}
