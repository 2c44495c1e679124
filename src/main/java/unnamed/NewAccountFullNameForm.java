package unnamed;

/**
 * First step of a new account, after the terms: the user's full name (optional, stored under
 * key -6). OK goes on to the user name and password; Back returns to the terms.
 */
public class NewAccountFullNameForm extends BaseScreen implements NavigationListener {
	private TextInputItem nameField;
	private MenuItem menuAction;
	private MenuItem okAction;
	private MenuItem leftAction;
	private MenuItem cancelAction;
	private MenuItem helpAction;
	private MenuItem exitAction;
	private MenuItem[] commands;
	private IconRow list;

	public final void build(MainCanvas canvas) {
		this.list = new IconRow((short)64);
		TextRow titleText = new TextRow((short)74);
		this.list.setChild(titleText);
		this.nameField = new TextInputItem((short)109, 150);
		this.nameField.setMargins(3, 3, 2, 0);
		this.nameField.setMaxLength(0);
		this.menuAction = new MenuItem((short)134, 1);
		this.okAction = new MenuItem((short)89);
		this.leftAction = new MenuItem((short)198, 7);
		this.cancelAction = new MenuItem((short)31);
		this.helpAction = new MenuItem((short)0, 10);
		this.exitAction = new MenuItem((short)99, 4);
		this.commands = new MenuItem[]{this.leftAction, this.cancelAction, this.helpAction, this.exitAction};
		this.nameField.setText(this.getContext().readString((byte)-6, ""));
		this.setTitleBar(this.list);
		this.setFooter(this.createDefaultItem());
		this.addItem(this.nameField);
		this.setCommands(this.menuAction, this.okAction);
		this.setCommandListener(this);
	}

	public final MenuItem[] getCommands(MenuItem item) {
		return this.commands;
	}

	/**
	 * The typed name is stored on both ways out, so build shows it again.
	 */
	public final void onSelection(MenuItem item) {
		if(item == this.cancelAction) {
			this.saveSettings();
			this.showScreenAt(new NewAccountTermsScreen(), MainCanvas.MODE_POP);
			return;
		}

		if(item != this.okAction) {
			return;
		}

		this.saveSettings();
		this.showScreenAt(new NewAccountCredentialsForm(), MainCanvas.MODE_POP);
	}

	/**
	 * If storage is full the name is not saved and the screen carries on.
	 */
	private void saveSettings() {
		try {
			this.getContext().writeString((byte)-6, this.nameField.getText().trim());
		} catch (StorageFullException e) {
			;
		}
	}
}
