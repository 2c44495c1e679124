/*
 * Blocks one contact when shown: onShow clears the current screen, then passes the contact to the
 * session's blockContact. attach supplies the canvas and session it uses.
 */
package unnamed;

public final class BlockContactAction implements Lifecycle {
    private final Buddy menu;
    private MainCanvas context;
    private Session navigator;

    public BlockContactAction(Buddy menu) {
        this.menu = menu;
    }

    /**
     * attach must run first, or both fields are null.
     */
    public final void onShow() {
        this.context.clearScreen();
        this.navigator.blockContact(this.menu);
    }

    /**
     * Always false.
     */
    public final boolean runsInOwnThread() {
        return false;
    }

    public final void attach(MainCanvas context, AbstractSettings settings, Session navigator) {
        this.context = context;
        this.navigator = navigator;
    }
}
