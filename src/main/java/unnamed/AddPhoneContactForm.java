/*
 * Builds a form whose name and number fields start with the constructor's values, then handles the
 * OK command in onSelection. build must run first, since it creates the fields and registers the
 * listener that onSelection relies on. On OK the number is checked, a number already on the
 * contact list is refused, and otherwise the contact is added through the config, the previous
 * screen returns, and a confirmation dialog opens over it.
 */
package unnamed;

/**
 * Adds a phone-number contact: a name and a number field. OK checks the number (an international
 * number starting with '+') and sends the new contact to the server.
 */
public class AddPhoneContactForm extends BaseScreen implements NavigationListener {
    private final String initialName;
    private final String initialNumber;
    private IconRow iconRow;
    private TextInputItem nameField;
    private PhoneNumberField numberField;
    private MenuItem okItem;
    private MenuItem cancelItem;

    /**
     * Both fields start empty.
     */
    public AddPhoneContactForm() {
        this("", "");
    }

    public AddPhoneContactForm(String name, String number) {
        this.initialName = name;
        this.initialNumber = number;
    }

    public final void build(MainCanvas canvas) {
        this.iconRow = new IconRow((short) 64);
        TextRow titleRow = new TextRow((short) 12);
        this.iconRow.setChild(titleRow);
        this.nameField = new TextInputItem((short) 109, 70);
        this.nameField.setMargins(3, 0, 3, 0);
        this.nameField.setText(this.initialName);
        this.numberField = new PhoneNumberField((short) 87);
        this.numberField.setMargins(3, 0, 3, 0);
        this.numberField.setText(this.initialNumber);
        this.okItem = new MenuItem((short) 4);
        this.cancelItem = new MenuItem((short) 44, 6);
        setTitleBar(this.iconRow);
        setFooter(createDefaultItem());
        addItem(this.nameField);
        addItem(this.numberField);
        setCommands(this.okItem, this.cancelItem);
        // Without this registration, OK would never reach onSelection.
        setCommandListener(this);
    }

    public final void onSelection(MenuItem item) {
        // Any command other than OK returns here with no effect.
        if (item != this.okItem) {
            return;
        }
        String number = this.numberField.getText().trim();
        short error;
        // -1 means the number passed the check; any other value is the id of the message shown
        // instead.
        if ((error = TextAction.messageIdForPhoneNumber(number)) != -1) {
            showInfo(error);
            return;
        }
        // A number already on the contact list is not added twice.
        if (getConfig().getContactList().contains(number)) {
            showInfoText(LocalizedText.formatString((short) 69, number));
            return;
        }
        String name = this.nameField.getText().trim();
        // A blank name is passed as null.
        getConfig().addPhoneContact(number, name.length() == 0 ? null : name);
        // back to the contact list, as DialScreen does
        showPrevious();
        // The dialog names the contact by the trimmed name, or by the number when the name is
        // blank: with name "" and number "+4412345", the text names "+4412345".
        MessageDialog dialog = new MessageDialog((short) 15, LocalizedText.formatString((short) 181, name.length() == 0 ? number : name), (short) 150, (short) -1, new StartupListener(), null);
        dialog.resetTimeout();
        dialog.setScreenKey(BaseScreen.LEVEL_TWO);
        openScreen(dialog);
    }
}
