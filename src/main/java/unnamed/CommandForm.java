package unnamed;

public class CommandForm
        extends BaseScreen
        implements NavigationListener {

    private final short rightCommandId;

    private final short leftCommandId;


    private MenuItem rightCommand2;

    private final short titleId;


    private ScrollableText contentForm;


    /**
     * A negative id means that soft command is not created and stays null.
     */
    public CommandForm(short titleId, short left, short right) {

        this.titleId = titleId;

        this.leftCommandId = left;

        this.rightCommandId = right;

    }


    private MenuItem leftCommand2;

    /**
     * Subclasses set their title bar before calling this; the content text is the only item, and
     * the commands and listener are set last.
     */
    public void build(final MainCanvas controller) {
        this.contentForm =
                new ScrollableText(this.titleId, FontTheme.smallFont);
        this.contentForm.setAnchor(4);
        this.contentForm.reset();
        this.contentForm.setMargins(5, 0, 0, 0);
        this.contentForm.callback = controller;

        if (this.leftCommandId >= 0) {
            this.leftCommand2 = new MenuItem(this.leftCommandId);
        }

        if (this.rightCommandId >= 0) {
            this.rightCommand2 = new MenuItem(this.rightCommandId);
        }

        this.setFooter(this.createDefaultItem());

        this.addItem(this.contentForm);

        this.setCommands(this.leftCommand2, this.rightCommand2);

        this.setCommandListener((NavigationListener) this);

    }
    
        /**
         * Identity match: the left command continues, the right one goes back.
         */
        public final void onSelection(final MenuItem selected) {
    
    
            if (this.leftCommand2 == selected) { 
                this.onContinuePressed();
            } else if (this.rightCommand2 == selected) {
                this.onBackPressed();
                        }
    
        }

    
    protected void onBackPressed() {
    
    }
                                        
    protected void onContinuePressed() {
    
    }

}
