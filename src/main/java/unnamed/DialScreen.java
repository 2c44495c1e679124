/*
 * Only a number for which TextAction.messageIdFor returns -1 reaches addContactByName. Result 0
 * leaves the screen and opens a confirmation dialog, while 1 and 2 show info messages on this
 * screen.
 */
package unnamed;

/**
 * Screen with a number field and a second text field. OK checks the number and routes on the
 * result of addContactByName.
 */
public class DialScreen extends BaseScreen implements NavigationListener {
    private TextInputItem numberField;
    private MenuItem cancelItem;
    private TextInputItem secondField;
    private MenuItem okItem;
    private IconRow iconRow;
    /**
     * Chooses where a successful add returns to: the previous screen when true, home otherwise.
     */
    private final boolean showBack;
    private final String initialText;

    /**
     * Starts with an empty number and returns to the previous screen after success.
     */
    public DialScreen() {
        this("", true);
    }

    public DialScreen(String initial, boolean showBack) {
        this.initialText = initial;
        this.showBack = showBack;
    }

    public DialScreen(String i) {
        this(i, true);
    }

    public final void build(MainCanvas canvas) {
        this.iconRow = new IconRow((short) 64);
        TextRow titleRow = new TextRow((short) 5);
        this.iconRow.setChild(titleRow);
        this.numberField = new TextInputItem((short) 6, 150);
        this.numberField.setMargins(3, 0, 3, 0);
        // Prefills the number with the text given to the constructor.
        this.numberField.setText(this.initialText);
        this.secondField = new TextInputItem((short) 249, 200);
        this.secondField.setText(LocalizedText.getString((short) 84));
        this.secondField.setMargins(3, 0, 3, 0);
        this.secondField.setMaxLength(0);
        this.okItem = new MenuItem((short) 4);
        this.cancelItem = new MenuItem((short) 44, 6);
        setTitleBar(this.iconRow);
        setFooter(createDefaultItem());
        addItem(this.numberField);
        addItem(this.secondField);
        setCommands(this.okItem, this.cancelItem);
        // The screen itself handles both commands through onSelection.
        setCommandListener(this);
    }

    public final void onSelection(MenuItem field) {
        // Only OK is handled here; selecting the cancel item does nothing in this method.
        if (field == this.okItem) {
            short error;
            String number = this.numberField.getText();
            // Any id other than -1 is an error message to show, and then no contact is added.
            if ((error = TextAction.messageIdFor(number)) != -1) {
                showInfo(error);
                return;
            }
            String name = this.secondField.getText();
            switch (getConfig().addContactByName(number, name)) {
                case 0:
                    // Navigation happens before openScreen, so the confirmation dialog is opened
                    // after this screen has been left.
                    if (this.showBack) {
                        showPrevious();
                    } else {
                        goHome();
                    }
                    // The dialog text is localized string 181 formatted with the number, and a new
                    // StartupListener is passed as its listener.
                    MessageDialog dialog = new MessageDialog((short) 15, LocalizedText.formatString((short) 181, number), (short) 150, (short) -1, new StartupListener(), null);
                    dialog.resetTimeout();
                    dialog.setScreenKey(BaseScreen.LEVEL_TWO);
                    openScreen(dialog);
                    return;
                case 1:
                    showInfo((short) 217);
                    return;
                case 2:
                    showInfoText(LocalizedText.formatString((short) 69, number));
                    return;
                // Any other addContactByName result leaves the screen as it is.
                default:
                    return;
            }
        }
    }
}
