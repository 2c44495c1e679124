/*
 * A resettable controller whose restart cancels the session's profile update and then clears the
 * canvas. attach must supply both before restart runs.
 */
package unnamed;

public final class ScreenController
        implements ResettableTask {

    private MainCanvas screen;
    private Session state;

    public ScreenController() {
    }

    public final void restart() {
        state.cancelProfileUpdate();
        screen.clearScreen();
    }

    /**
     * Showing this controller does nothing. Only restart acts.
     */
    public final void onShow() {
    }

    public final void attach(MainCanvas canvas, AbstractSettings settings, Session session) {
        screen = canvas;
        state = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
