package unnamed;

public final class MyProfileForm extends BaseScreen
        implements ActionListener,
        NavigationListener {

    public final void build(MainCanvas iMainApp) {
        menu = new IconRow((short) 64);
        TextRow indent = new TextRow((short) 91);
        menu.setChild(indent);

        ItemInfo node;
        node = getConfig().getOwnProfile();

        hostField = new TextInputItem((short) 109, 70);
        hostField.setMargins(3, 0, 0, 0);
        hostField.setText(node.address);
        hostField.setMaxLength(0);
        portField = new TextInputItem((short) 137, 200);
        portField.setMargins(3, 0, 0, 0);
        portField.setText(node.tag);
        portField.setMaxLength(0);
        userField = new TextInputItem((short) 116, 70, (short) 115);
        userField.setMargins(3, 0, 0, 0);
        userField.setText(node.subtitle);
        userField.setMaxLength(0);
        passwordField = new TextInputItem((short) 149, 70, (short) 115);
        passwordField.setMargins(3, 0, 0, 0);
        passwordField.setText(node.hint);
        passwordField.setMaxLength(0);
        domainField = new TextInputItem((short) 136, 70, (short) 115);
        domainField.setMargins(3, 0, 0, 0);
        domainField.setText(node.iconName);
        domainField.setMaxLength(0);

        setTitleBar(menu);
        setFooter(createDefaultItem());
        addItem(hostField);
        addItem(portField);
        addItem(userField);
        addItem(passwordField);
        addItem(domainField);
        okButton = new MenuItem((short) 184);
        cancelButton = new MenuItem((short) 44, 6);
        setCommands(okButton, cancelButton);
        setCommandListener(this);
    }

    protected final boolean interceptKey(int i) {
        if (keyMap.isFireKey(i))
            if (validateField(userField) || validateField(passwordField) || validateField(domainField))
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
        source.address = hostField.getText(); // address
        source.subtitle = userField.getText(); // subtitle
        source.hint = passwordField.getText(); // hint
        source.iconName = domainField.getText(); // iconName
        source.tag = portField.getText(); // tag

        progress = new WaitDialog(2, (short) 160, new ScreenController());
        openScreen(progress);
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

    public final void onOwnProfileTimeout() {
        showStart();
        showScreen(progress);
        showInfo((short) 164);
    }

    public final void onOwnProfileRefused() {
        onOwnProfileTimeout();
    }

    public final void onAction(String key, String value) {
        if (userField.focused)
            userField.setText(value);
        else if (passwordField.focused)
            passwordField.setText(value);
        else if (domainField.focused)
            domainField.setText(value);
        goHome();
    }

    private IconRow menu;
    private WaitDialog progress;
    private TextInputItem hostField;
    private TextInputItem portField;
    private TextInputItem userField;
    private TextInputItem passwordField;
    private TextInputItem domainField;
    private MenuItem okButton;
    private MenuItem cancelButton;

}
