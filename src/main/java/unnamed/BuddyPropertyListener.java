package unnamed;

/**
 * Asks the server for a contact's details (command 45) and opens its profile when they arrive
 * (command 46, onTyped). A timeout (onFlush) shows the general failure notice. attach must run
 * before onShow.
 */
public final class BuddyPropertyListener extends ClientListenerAdapter implements ResettableTask {
    private final Buddy buddy;
    private MainCanvas navigator;
    private Session session;
    private boolean finished;

    public BuddyPropertyListener(Buddy buddy) {
        this.buddy = buddy;
    }

    public final void onShow() {
        this.session.requestProperties(this.buddy);
    }

    /**
     * Cancelled from the progress screen: later answers are dropped.
     */
    public final void restart() {
        this.finished = true;
        this.navigator.clearActionListener();
    }

    public final void onTyped(Buddy entry) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.navigator.clearScreen();
        this.navigator.clearActionListener();
        this.navigator.push(new ProfileScreen(entry));
    }

    public final void onFlush() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.navigator.clearScreen();
        this.navigator.clearActionListener();
        this.navigator.showInfo(null);
    }

    public final void attach(MainCanvas context, AbstractSettings settings, Session session) {
        this.navigator = context;
        this.session = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
