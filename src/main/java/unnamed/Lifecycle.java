/*
 * Controller contract in which attach hands over the canvas, settings and session before onShow
 * uses them.
 */
package unnamed;

public interface Lifecycle {

    void onShow();

    void attach(MainCanvas screen, AbstractSettings settings, Session session);

    boolean runsInOwnThread();
}
