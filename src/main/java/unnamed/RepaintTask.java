/*
 * Timer task that clears the navigator's repaintTask field and then repaints it.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
    private Navigator screen;

    RepaintTask(Navigator manager)
    {
        screen = manager;
    } //end constructor

    public final void run()
    {
        screen.repaintTask = null;
        screen.repaint();
    } //end run

} //end class
