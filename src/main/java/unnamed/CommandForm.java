/*
 * Builds a screen that shows one scrolling block of text with up to two soft commands, and routes
 * their selection to two protected hooks. The constructor only records text ids. build creates the
 * content item, the optional left and right MenuItems and the footer, then registers the form as
 * its own command listener. onSelection matches the chosen item by identity and calls
 * onContinuePressed for the left command or onBackPressed for the right one; both hooks are empty
 * here for subclasses to fill.
 */
package unnamed;

public class CommandForm
        extends BaseScreen
        implements NavigationListener {

    private final short rightCommandId;

    private final short leftCommandId;


    private MenuItem backCommand;

    private final short titleId;


    private ScrollableText contentForm;


    /**
     * A negative left or right id means that side gets no command; titleId becomes the text of the
     * content item, not of the title bar.
     */
    public CommandForm(short titleId, short left, short right) {

        this.titleId = titleId;

        this.leftCommandId = left;

        this.rightCommandId = right;

    }


    private MenuItem continueCommand;

    /**
     * Subclasses set their title bar before calling this; the content text is the only item, and
     * the commands and listener are set last.
     */
    public void build(final MainCanvas controller) {
        this.contentForm =
                new ScrollableText(this.titleId, FontTheme.smallFont);
        this.contentForm.setAnchor(4);
        this.contentForm.resetHeight();
        this.contentForm.setMargins(5, 0, 0, 0);
        this.contentForm.callback = controller;

        // With a negative id the field stays null, and setCommands receives null for that side.
        if (this.leftCommandId >= 0) {
            this.continueCommand = new MenuItem(this.leftCommandId);
        }

        if (this.rightCommandId >= 0) {
            this.backCommand = new MenuItem(this.rightCommandId);
        }

        this.setFooter(this.createDefaultItem());

        this.addItem(this.contentForm);

        this.setCommands(this.continueCommand, this.backCommand);

        // Registered last, after both commands exist, so onSelection compares against the final
        // MenuItem objects.
        this.setCommandListener(this);

    }
    
        /**
         * Identity comparison: only the exact MenuItem objects made in build trigger a hook, and
         * any other item is ignored.
         */
        public final void onSelection(final MenuItem selected) {
    
    
            if (this.continueCommand == selected) { 
                this.onContinuePressed();
            } else if (this.backCommand == selected) {
                this.onBackPressed();
                        }
    
        }

    
    protected void onBackPressed() {
    
    }
                                        
    protected void onContinuePressed() {
    
    }

}
