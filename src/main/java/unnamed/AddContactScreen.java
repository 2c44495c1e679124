/*
 * Builds a screen of four buttons under a title row, with a default footer and two commands, and
 * turns a button selection into a move to another screen. onItemSelected matches the chosen item
 * by identity against the buttons created in build, so build must run first. The settings button
 * raises an alert carrying a ContactImporter that is given this screen as its ResultCallback, and
 * onAction turns an address and connection id into a prefilled AddPhoneContactForm.
 */
package unnamed;

public final class AddContactScreen
        extends BaseScreen
        implements ActionListener, ResultCallback {

    private IconRow menu;
    private MenuItem okCommand;
    private MenuItem backCommand;
    private ItemView goButton;
    private ItemView aboutButton;
    private ItemView helpButton;
    private ItemView settingsButton;

    public final void build(MainCanvas canvas) {
        this.menu = new IconRow((short) 64);
        TextRow menuLabel = new TextRow((short) 5);
        this.menu.setChild(menuLabel);
        this.goButton = new ItemView((short) 56, (short) 5, (short) 11);
        this.goButton.setMargins(0, 0, 0, 0);
        this.helpButton = new ItemView((short) 26, (short) 104, (short) 189);
        this.helpButton.setMargins(0, 0, 0, 0);
        this.aboutButton = new ItemView(
                (short) 16, (short) 12, (short) 43);
        this.aboutButton.setMargins(0, 0, 0, 0);
        this.settingsButton = new ItemView((short) 16, (short) 119, (short) 120);
        this.settingsButton.setMargins(0, 0, 0, 0);
        this.okCommand = new MenuItem((short) 193, 5);
        this.backCommand = new MenuItem(
                (short) 31, 6);
        addItem(this.goButton);
        addItem(this.helpButton);
        addItem(this.aboutButton);
        addItem(this.settingsButton);
        setTitleBar(this.menu);
        setFooter(BaseScreen.createDefaultItem());
        setCommands(this.okCommand, this.backCommand);
        // Selections on the four buttons arrive at onItemSelected only because this screen
        // registers itself here.
        setSelectionListener(this);
    }

    /**
     * Identity comparison means only the exact ItemView instances made in build match; any other
     * item falls through all four branches and nothing happens.
     */
    public final void onItemSelected(LayoutItem item) {
        if (item == goButton) {
            replaceScreen(new DialScreen());
        } else if (item == helpButton) {
            replaceScreen(new SearchForm());
        } else if (item == aboutButton) {
            replaceScreen(new AddPhoneContactForm());
        } else if (item == settingsButton) {
            showAlert((short) 170, new ContactImporter(this));
        }
    }

    /**
     * Unlike the about button, which opens an empty AddPhoneContactForm, this path passes the
     * address and connection id on to the form that replaces this screen.
     */
    public final void onAction(String address, String connId) {
        replaceScreen(new AddPhoneContactForm(address, connId));
    }
}
