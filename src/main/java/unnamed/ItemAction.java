/*
 * Declines a contact request when shown: attach must run first to store the screen and session,
 * then onShow passes the entity, cast to AccountInfo, and the flag to the session and clears the
 * screen.
 */
package unnamed;

public final class ItemAction implements Lifecycle {
    private final TimestampedEntity entity;
    private Session session;
    private MainCanvas screen;
    private final boolean flag;

    public ItemAction(TimestampedEntity entity, boolean flag) {
        this.entity = entity;
        this.flag = flag;
    }

    public final void onShow() {
        this.session.declineContactRequest((AccountInfo) this.entity, this.flag);
        this.screen.clearScreen();
    }

    public final void attach(MainCanvas screen, AbstractSettings settings, Session session) {
        this.screen = screen;
        this.session = session;
    }

    /**
     * Always false, so onShow runs on the event thread.
     */
    public final boolean runsInOwnThread() {
        return false;
    }
}
