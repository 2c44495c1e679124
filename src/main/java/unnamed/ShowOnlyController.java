/*
 * A controller whose onShow pops the top screen of the canvas that attach stored.
 */
package unnamed;

public final class ShowOnlyController
        implements Lifecycle {


    private MainCanvas context;

    public ShowOnlyController() {
    }

    public final void onShow() {
        context.pop();
    }

    public final void attach(MainCanvas canvas, AbstractSettings settings, Session session) {
        context = canvas;
    }

    public final boolean runsInOwnThread() {
        return false;
    }


}
