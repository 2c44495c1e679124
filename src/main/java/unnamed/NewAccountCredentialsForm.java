package unnamed;

/**
 * Step of a new account: the user name (key -7) and password (key -8). OK checks both with the
 * sign-in rules and goes on to the e-mail form; Back returns to the full name.
 */
public class NewAccountCredentialsForm extends BaseScreen implements NavigationListener {
	private TextInputItem userField;
	private PasswordField passwordField;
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
		this.userField = new TextInputItem((short)241, 150);
		this.userField.setMargins(3, 3, 2, 0);
		this.userField.setText(this.getContext().readString((byte)-7, ""));
		this.passwordField = new PasswordField((short)155);
		this.passwordField.setMargins(3, 3, 2, 0);
		this.passwordField.setText(this.getContext().readString((byte)-8, ""));
		this.menuAction = new MenuItem((short)134, 1);
		this.okAction = new MenuItem((short)89);
		this.leftAction = new MenuItem((short)198, 7);
		this.cancelAction = new MenuItem((short)31);
		this.helpAction = new MenuItem((short)0, 10);
		this.exitAction = new MenuItem((short)99, 4);
		this.commands = new MenuItem[]{this.leftAction, this.cancelAction, this.helpAction, this.exitAction};
		this.setTitleBar(this.list);
		this.setFooter(this.createDefaultItem());
		this.addItem(this.userField);
		this.addItem(this.passwordField);
		this.setCommands(this.menuAction, this.okAction);
		this.setCommandListener(this);
	}

	public final MenuItem[] getCommands(MenuItem item) {
		return this.commands;
	}

	public final void onSelection(MenuItem item) {
		if(item == this.cancelAction) {
			this.saveSettings();
			this.showScreenAt(new NewAccountFullNameForm(), MainCanvas.MODE_POP);
			return;
		}

		if(item != this.okAction) {
			return;
		}

		// -1 means the user name passed.
		short messageId = TextAction.messageIdFor(this.userField.getText());
		if(messageId != -1) {
			this.handleResult(messageId, this.userField, this.keyMap.getUpKey());
			return;
		}

		// A password must be 4 to 256 printable characters, as at sign-in.
		String password = this.passwordField.getText();
		int result = TextAction.checkLength(password, 4, 256);
		if(result == 0 && !TextAction.isPrintable(password)) {
			result = 4;
		}

		switch(result) {
		case 1:
			this.handleResult((short)223, this.passwordField, this.keyMap.getDownKey());
			return;
		case 2:
			this.handleResult((short)222, this.passwordField, this.keyMap.getDownKey());
			return;
		case 4:
			this.handleResult((short)158, this.passwordField, this.keyMap.getDownKey());
			return;
		default:
			this.saveSettings();
			this.showScreenAt(new NewAccountEmailForm(), MainCanvas.MODE_POP);
		}
	}

	/**
	 * Shows the message, then presses the key (up for the user name above, down for the password
	 * below) until the rejected field has focus.
	 */
	private void handleResult(short messageId, Widget widget, int key) {
		this.showInfo(messageId);

		while(!widget.focused) {
			this.handleKey(key);
		}
	}

	/**
	 * If storage is full the values are not saved and the screen carries on.
	 */
	private void saveSettings() {
		try {
			this.getContext().writeString((byte)-7, this.userField.getText());
			this.getContext().writeString((byte)-8, this.passwordField.getText());
		} catch (StorageFullException e) {
			;
		}
	}
}
