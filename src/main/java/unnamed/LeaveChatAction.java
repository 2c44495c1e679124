/*
 * A lifecycle step that, when shown, pops the current screen and then asks the session to leave
 * the given chat. attach must run first, because onShow uses the screen and session that attach
 * stores.
 */
package unnamed;

public final class LeaveChatAction implements Lifecycle {

    private final Chat model;
    private Session controller;
    private MainCanvas screen;

    public LeaveChatAction( Chat model ) {
        this.model = model;
    }

    public final void onShow() {
        screen.pop();
        controller.leaveChat( model );
    }

    public final void attach( MainCanvas screen, AbstractSettings view, Session parent ) {
        this.screen = screen;
        this.controller = parent;
    }

    /**
     * Always false, so onShow runs on the event thread.
     */
    public final boolean runsInOwnThread() {
        return false;
    }

}
