/*
 * A timer task that, on the timer's thread, runs a new LanguageSelector action on the stored
 * canvas.
 */
package unnamed;

import java.util.TimerTask;

final class ShowScreenTask extends TimerTask
{

    public void run()
    {
        screen.runAction(new LanguageSelector());
    }

    ShowScreenTask(MainCanvas mainapp)
    {
        super();
        screen = mainapp;
    }

    private final MainCanvas screen;
}
