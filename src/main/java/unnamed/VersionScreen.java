package unnamed;

/**
 * About: the program's name and version, read from the MIDlet-Name and MIDlet-Version
 * application properties. Back (style 6) returns to the previous screen.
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
        String version = canvas.getAppProperty("MIDlet-Version");
        this.versionText = new ScrollableText(new StringBuffer().append(name == null ? "" : name)
                .append(' ').append(version == null ? "" : version).toString(), FontTheme.smallFont);
        this.versionText.setMargins(5, 0, 0, 0);
        this.versionText.callback = canvas;
        this.backCommand = new MenuItem((short) 31, 6);
        setTitleBar(this.titleBar);
        setFooter(createDefaultItem());
        addItem(this.versionText);
        setCommands(null, this.backCommand);
    }
}
