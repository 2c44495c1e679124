/*
 * Reacts to a logout by clearing session state and returning to a sign-in form, or, when built to
 * retry, only stops the controller. attach must be called first, because onShow and notifyCount
 * use the controller, store and session it sets. onShow puts up a wait dialog and logs the session
 * out. notifyCount maps the reason to an optional notice and resets the screen stack.
 */
package unnamed;

import java.util.Hashtable;

public class LoggedOutListener extends ClientListenerAdapter implements Lifecycle {
    private final boolean retryOnLogout;
    private MainCanvas controller;
    private AbstractSettings store;
    private Session navigator;

    public LoggedOutListener(final boolean retryOnLogout) {
        this.retryOnLogout = retryOnLogout;
    }

    public final void onShow() {
        this.controller.scheduleScreen(new WaitDialog((short) 205));
        this.controller.clearAttributes();
        this.navigator.logout();
    }

    public final void attach(final MainCanvas controller, final AbstractSettings store, final Session navigator) {
        this.controller = controller;
        this.store = store;
        this.navigator = navigator;
    }

    public final void notifyCount(final int reason, final Hashtable params) {
        // With retry on, none of the cleanup below runs, so credentials and the stored flag stay
        // as they are.
        if (this.retryOnLogout) {
            this.controller.stopRunning();
            return;
        }
        // -1 means no notice. Reason 1 and unknown reasons keep it, and 1013 shows the upgrade
        // screen instead of a notice.
        int msgId = -1;
        switch (reason) {
            case 1:
                {
                    break;
                }

            case 10:
                {
                    msgId = 157;
                    break;
                }

            case 1010:
                {
                    msgId = 195;
                    break;
                }

            case 1011:
                {
                    msgId = 32;
                    break;
                }

            case 1012:
                {
                    msgId = 60;
                    break;
                }

            case 1013:
                {
                    this.controller.showUpgrade(true, params, null, (short) -1);
                    break;
                }

            case 1014:
                {
                    msgId = 207;
                    break;
                }

            default:
                {
                    break;
                }

        }
        this.navigator.clearCredentials();
        try {
            // A full store is ignored so the sign-in form is still shown.
            this.store.writeByte((byte) -1, (byte) 1);
        } catch (final StorageFullException vce) {
        }
        this.controller.push(new SignInForm(true), MainCanvas.MODE_RESET);
        if (msgId != -1) {
            this.controller.scheduleScreen(new NoticeDialog((short) msgId));
        }
        this.controller.clearActionListener();
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
