/*
 * Builds a screen for one account and handles its menu commands. The screen has a title bar with
 * the account label, an info panel showing username and nickname, and a display-name block.
 * Choosing any command first returns home; the first command then passes the account to
 * dispatchEvent and the second to queueEvent. build must run before getCommands or onSelection,
 * because it creates the items they return and compare against.
 */
package unnamed;

public final class CallScreen extends BaseScreen implements NavigationListener {
    private final AccountInfo accountInfo;
    private IconRow menu;
    private InfoPanel infoPanel;
    private TextBlock displayNameBlock;
    private MenuItem primaryCommand;
    private MenuItem secondaryCommand;
    private MenuItem firstCommand;
    private MenuItem secondCommand;
    private MenuItem thirdCommand;
    private MenuItem[] commands;

    public CallScreen(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public final void build(MainCanvas mainCanvas) {
        this.menu = new IconRow((short) 64);
        TextRow textRow = new TextRow(this.accountInfo.label);
        this.menu.setChild(textRow);
        this.infoPanel = new InfoPanel(this.accountInfo.username, this.accountInfo.nickname);
        String str = this.accountInfo.displayName;
        // A null or blank display name is replaced by localized text 84, so the text block is
        // never given an empty string.
        if (str == null || str.trim().length() == 0) {
            str = LocalizedText.getString((short) 84);
        }
        this.displayNameBlock = new TextBlock(str);
        this.firstCommand = new MenuItem((short) 2);
        this.secondCommand = new MenuItem((short) 83);
        this.thirdCommand = new MenuItem((short) 82);
        this.commands = new MenuItem[]{this.firstCommand, this.secondCommand, this.thirdCommand};
        this.primaryCommand = new MenuItem((short) 134, 1);
        this.secondaryCommand = new MenuItem((short) 44, 6);
        setTitleBar(this.menu);
        setFooter(createDefaultItem());
        addItem(this.infoPanel);
        addItem(this.displayNameBlock);
        setCommands(this.primaryCommand, this.secondaryCommand);
        setCommandListener(this);
    }

    public final MenuItem[] getCommands(MenuItem menuItem) {
        // Returns the same three-item array whatever item is passed in, and null if build has not
        // run yet.
        return this.commands;
    }

    public final void onSelection(MenuItem menuItem) {
        goHome();
        // For the third command, or any other item, the goHome call is the only effect.
        if (menuItem == this.firstCommand) {
            dispatchEvent(this.accountInfo);
        } else if (menuItem == this.secondCommand) {
            queueEvent(this.accountInfo);
        }
    }
}
