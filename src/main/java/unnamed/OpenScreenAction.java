package unnamed;

/**
 * A dialog answer that opens a screen: runs the given first action (usually closing the dialog),
 * then shows the screen. Mode ACTION_DEFAULT shows it as a sub-screen; any other mode is the
 * push mode.
 */
public final class OpenScreenAction implements Lifecycle {
    private final BaseScreen screen;
    private final Integer mode;
    private final Lifecycle first;
    private MainCanvas controller;

    public OpenScreenAction(BaseScreen screen, Integer mode) {
        this(screen, mode, null);
    }

    public OpenScreenAction(BaseScreen screen, Integer mode, Lifecycle first) {
        this.screen = screen;
        this.mode = mode;
        this.first = first;
    }

    public final void onShow() {
        if (this.first != null) {
            this.first.onShow();
        }
        if (this.mode.equals(MainCanvas.ACTION_DEFAULT)) {
            this.controller.scheduleScreen(this.screen);
        } else {
            this.controller.push(this.screen, this.mode);
        }
    }

    public final void attach(MainCanvas controller, AbstractSettings settings, Session session) {
        this.controller = controller;
        if (this.first != null) {
            this.first.attach(controller, settings, session);
        }
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
