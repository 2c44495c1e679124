/*
 * Opens a chat in two runs of the same object. The first run shows a progress screen whose
 * continue button is given this loader. The next run opens the target chat and then posts an event
 * to show nextScreen, if one was given. A single flag chooses the branch, so only the first run
 * ever shows the progress screen.
 */
package unnamed;

import impl.LocaleStrings;

public final class ScreenLoader extends EventQueue
{
    private Chat target;
    private Panel nextScreen;
    private boolean firstPass;
    
    public ScreenLoader(Chat target, Panel nextScreen, boolean flag)
    {
        super(false);
        this.target = target;
        this.nextScreen = nextScreen;
        firstPass = true;
    }
    
    public void run()
    {
        // first pass shows the progress screen, the second one opens the chat
        if (firstPass)
        {
            // The flag is cleared before the screen is shown, so the next run takes the second
            // branch.
            firstPass = false;
            Navigator.getInstance().show(new ProgressScreen(LocaleStrings.getText(6, 3), 8,
                    new CommandBar(new ActionButton(LocaleStrings.getText(2,
                    LocaleStrings.continueLabel), this), new ActionButton(LocaleStrings.getText(2,
                    LocaleStrings.cancelLabel), new CancelAction()))));
        }
        else
        {
            ChatManager.getInstance().openChat(target);
            if (nextScreen != null)
            {
                // The next screen is posted as an event rather than shown directly, so it appears
                // after the chat has been opened.
                EventQueue.post(new ShowScreenEvent(nextScreen));
            }
        }
    }
}
