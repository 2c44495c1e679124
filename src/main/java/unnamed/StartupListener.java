package unnamed;

/**
 * The plain dialog answer: closes the dialog it belongs to and does nothing else.
 */
public final class StartupListener implements Lifecycle {
    private MainCanvas controller;

    public final void onShow() {
        this.controller.clearScreen();
    }

    public final void attach(MainCanvas controller, AbstractSettings settings, Session session) {
        this.controller = controller;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
