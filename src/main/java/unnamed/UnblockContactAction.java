/*
 * Lifecycle step that, when shown, asks the session given to attach to unblock the stored buddy;
 * attach must run before onShow.
 */
package unnamed;

public final class UnblockContactAction implements Lifecycle {
    private final Buddy command;
    private Session target;

    public UnblockContactAction(Buddy command) {
        this.command = command;
    }

    public final void onShow() {
        this.target.unblockContact(this.command);
    }

    public final void attach(MainCanvas owner, AbstractSettings settings, Session session) {
        this.target = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
