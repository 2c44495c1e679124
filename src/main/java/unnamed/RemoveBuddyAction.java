package unnamed;

/**
 * The confirmed "remove contact" answer: closes the question and asks the server to remove the
 * contact. attach must run before onShow.
 */
public final class RemoveBuddyAction implements Lifecycle {
    private final Buddy buddy;
    private MainCanvas canvas;
    private Session session;

    public RemoveBuddyAction(Buddy buddy) {
        this.buddy = buddy;
    }

    public final void onShow() {
        this.canvas.clearScreen();
        this.session.removeBuddy(this.buddy);
    }

    public final void attach(MainCanvas canvas, AbstractSettings settings, Session session) {
        this.canvas = canvas;
        this.session = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
