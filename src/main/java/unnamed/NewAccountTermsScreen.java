package unnamed;

/**
 * Screen showing a text view with two commands. Only the first command is handled: it re-runs
 * storage defaults and pops to a new NewAccountFullNameForm.
 */
public class NewAccountTermsScreen extends BaseScreen implements NavigationListener {
	private MenuItem firstCommand;
	private MenuItem secondCommand;
	private ScrollableText textView;
	private IconRow iconRow;

	public final void build(MainCanvas canvas) {
		iconRow = new IconRow((short) 64);
		TextRow textRow = new TextRow((short) 73);
		iconRow.setChild(textRow);
		textView = new ScrollableText((short) 230, FontTheme.smallFont);
		textView.setAnchor(4);
		textView.resetHeight();
		textView.setMargins(5, 0, 0, 0);
		// Defaults are applied when the screen is built and again on the first command.
		initStorage();
		firstCommand = new MenuItem((short) 2);
		secondCommand = new MenuItem((short) 174, 6);
		setTitleBar(iconRow);
		setFooter(createDefaultItem());
		addItem(textView);
		setCommands(firstCommand, secondCommand);
		setCommandListener(this);
	}

	public final void onSelection(MenuItem item) {
		if (item == firstCommand) {
			initStorage();
			showScreenAt(new NewAccountFullNameForm(), MainCanvas.MODE_POP);
		}
	}

	/**
	 * A full store is caught here, so it never stops the screen from building or navigating.
	 */
	private void initStorage() {
		AbstractSettings storage = getContext();
		try {
			((RecordStorage)storage).initDefaults();
		} catch (StorageFullException e) {
		}
	}
}
