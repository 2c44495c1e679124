package unnamed;

/**
 * About: the program's name (the MIDlet-Name application property) and the version it reports to
 * the server. Back (style 6) returns to the previous screen.
 */
public final class VersionScreen extends BaseScreen {

    private IconRow titleBar;

    private ScrollableText versionText;

    private MenuItem backCommand;

    public final void build(MainCanvas canvas) {
        this.titleBar = new IconRow((short) 64);
        // Text 0 is the label of the About command (style 10) that opens this screen.
        this.titleBar.setChild(new TextRow((short) 0));
        String name = canvas.getAppProperty("MIDlet-Name");
        this.versionText = new ScrollableText(new StringBuffer().append(name == null ? "" : name)
                .append(' ').append(canvas.connection.getClientVersion()).toString(), FontTheme.smallFont);
        this.versionText.setMargins(5, 0, 0, 0);
        this.versionText.callback = canvas;
        this.backCommand = new MenuItem((short) 31, 6);
        setTitleBar(this.titleBar);
        setFooter(createDefaultItem());
        addItem(this.versionText);
        setCommands(null, this.backCommand);
    }
}
