/*
 * Runs once when shown: with logoutRequired it clears the screen and runs a LoggedOutListener
 * action, and otherwise it stops the controller. attach must supply the controller first; settings
 * and session are ignored.
 */
package unnamed;

public class LogoutStep
        implements Lifecycle {
    private MainCanvas controller;
    private final boolean logoutRequired;

    public LogoutStep(final boolean logoutRequired) {
        this.logoutRequired = logoutRequired;
    }


    public final void onShow() {


        if (this.logoutRequired) {
            this.controller.clearScreen();

            this.controller.runAction(new LoggedOutListener(true));
        } else {
            this.controller.stopRunning();
        }

    }

    public final void attach(final MainCanvas controller,
                             final AbstractSettings settings,
                             final Session session) {

        this.controller = controller;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
