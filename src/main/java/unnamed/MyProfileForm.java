/*
 * Edits the user's own profile: build fills five text inputs from the stored own profile, and OK
 * hands an edited copy of it to saveProfile behind a wait dialog. The result comes back through
 * onOwnProfileSaved, onOwnProfileTimeout or onOwnProfileRefused, and the timeout path reshows the
 * wait dialog that onSelection opened. While a phone field has focus, the select key opens an
 * alert backed by a ContactImporter, and onAction writes the value it is given into that field.
 */
package unnamed;

public final class MyProfileForm extends BaseScreen
        implements ActionListener,
        NavigationListener {

    public final void build(MainCanvas iMainApp) {
        menu = new IconRow((short) 64);
        TextRow indent = new TextRow((short) 91);
        menu.setChild(indent);

        ItemInfo node;
        // Each input reads a differently named profile field: the name from address, the mood from
        // tag, and the home, office and mobile numbers from subtitle, hint and iconName;
        // onSelection writes them back the same way.
        node = getConfig().getOwnProfile();

        fullNameField = new TextInputItem((short) 109, 70);
        fullNameField.setMargins(3, 0, 0, 0);
        fullNameField.setText(node.address);
        fullNameField.setMaxLength(0);
        moodField = new TextInputItem((short) 137, 200);
        moodField.setMargins(3, 0, 0, 0);
        moodField.setText(node.tag);
        moodField.setMaxLength(0);
        homePhoneField = new TextInputItem((short) 116, 70, (short) 115);
        homePhoneField.setMargins(3, 0, 0, 0);
        homePhoneField.setText(node.subtitle);
        homePhoneField.setMaxLength(0);
        officePhoneField = new TextInputItem((short) 149, 70, (short) 115);
        officePhoneField.setMargins(3, 0, 0, 0);
        officePhoneField.setText(node.hint);
        officePhoneField.setMaxLength(0);
        mobilePhoneField = new TextInputItem((short) 136, 70, (short) 115);
        mobilePhoneField.setMargins(3, 0, 0, 0);
        mobilePhoneField.setText(node.iconName);
        mobilePhoneField.setMaxLength(0);

        setTitleBar(menu);
        setFooter(createDefaultItem());
        addItem(fullNameField);
        addItem(moodField);
        addItem(homePhoneField);
        addItem(officePhoneField);
        addItem(mobilePhoneField);
        okButton = new MenuItem((short) 184);
        cancelButton = new MenuItem((short) 44, 6);
        setCommands(okButton, cancelButton);
        setCommandListener(this);
    }

    /**
     * Only the select key is intercepted, and only while a phone field has focus; any other key,
     * or select on the name or mood field, returns false and gets normal handling.
     */
    protected final boolean interceptKey(int i) {
        if (keyMap.isFireKey(i))
            if (validateField(homePhoneField) || validateField(officePhoneField) || validateField(mobilePhoneField))
                return true;
        return false;
    }

    private boolean validateField(TextInputItem pairing) {
        if (!pairing.focused)
            return false;
        showAlert((short) 170, new ContactImporter(this));
        return true;
    }

    public final void onSelection(MenuItem cmd) {
        if (cmd != okButton)
            return;

        // The stored profile is copied field by field and only the copy is changed, so the object
        // getOwnProfile returned keeps its old values if the save fails or times out.
        ItemInfo source = getConfig().getOwnProfile();
        ItemInfo update = new ItemInfo();
        update.fontSize = source.fontSize;
        update.label = source.label;
        update.address = source.address;
        update.subtitle = source.subtitle;
        update.hint = source.hint;
        update.iconName = source.iconName;
        update.tag = source.tag;
        update.kind = source.kind;
        update.locked = source.locked;

        source = update;
        source.address = fullNameField.getText(); // address
        source.subtitle = homePhoneField.getText(); // subtitle
        source.hint = officePhoneField.getText(); // hint
        source.iconName = mobilePhoneField.getText(); // iconName
        source.tag = moodField.getText(); // tag

        progress = new WaitDialog(2, (short) 160, new ScreenController());
        openScreen(progress);
        // When saveProfile returns false, the saved path runs at once; when it returns true, the
        // wait dialog stays until one of the callbacks below is called.
        if (!getConfig().saveProfile(source)) {
            onOwnProfileSaved();
            return;
        }
    }

    public final void onOwnProfileSaved() {
        showStart();
        goHome();
        MessageDialog dialog = new MessageDialog((short) 50, (short) 167, (short) 150, (short) -1, new StartupListener());
        dialog.resetTimeout();
        openScreen(dialog);
    }

    /**
     * Goes back to the start, reshows the wait dialog kept from onSelection and shows message 164
     * over it.
     */
    public final void onOwnProfileTimeout() {
        showStart();
        showScreen(progress);
        showInfo((short) 164);
    }

    public final void onOwnProfileRefused() {
        onOwnProfileTimeout();
    }

    /**
     * Only a focused phone field takes the value and the key is ignored; with no phone field
     * focused the value is dropped, but goHome still runs.
     */
    public final void onAction(String key, String value) {
        if (homePhoneField.focused)
            homePhoneField.setText(value);
        else if (officePhoneField.focused)
            officePhoneField.setText(value);
        else if (mobilePhoneField.focused)
            mobilePhoneField.setText(value);
        goHome();
    }

    private IconRow menu;
    private WaitDialog progress;
    private TextInputItem fullNameField;
    private TextInputItem moodField;
    private TextInputItem homePhoneField;
    private TextInputItem officePhoneField;
    private TextInputItem mobilePhoneField;
    private MenuItem okButton;
    private MenuItem cancelButton;

}
