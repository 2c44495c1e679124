/*
 * Shows the opening card. attach stores the canvas, and onShow later uses it to clear the screen
 * and schedule a dialog whose action pushes a new SearchForm. attach must run before onShow,
 * because the canvas field starts out null.
 */
package unnamed;

public final class IntroController
        implements Lifecycle
{


    private MainCanvas context;

    public IntroController() {

    }

    public final void onShow() {
        context.clearScreen();
        BaseScreen rootform = new SearchForm();
        // The dialog's action opens the search form in push mode, and both the action and the
        // dialog get their own StartupListener.
        MessageDialog introCard = new MessageDialog((short) 17, (short) 192, (short) 250, (short) 142, new OpenScreenAction(rootform, MainCanvas.MODE_PUSH, new StartupListener()), new StartupListener());
        context.scheduleScreen(introCard);
    }

    public final void attach(MainCanvas canvas, AbstractSettings settings, Session session) {
        context = canvas;

    }

    public final boolean runsInOwnThread() {
        return false;
    }


}
