/*
 * Sign-in screen with username, password, a user-type picker and a login button. onEnter parks the
 * typed values in the screen context under usernameKey and passwordKey, and build prefers them
 * over stored values when it runs again. A stored password is shown as a placeholder and sent as
 * null. The user type is written back when the screen is destroyed or the button is pressed. Both
 * the button and the login command go through validateAndLogin.
 */
package unnamed;

public final class SignInForm extends BaseScreen implements NavigationListener, ResultCallback {
	private TextInputItem usernameField;
	private PasswordField passwordField;
	private LayoutItem loginButton;
	private MenuItem okAction;
	private MenuItem cancelAction;
	private MenuItem loginAction;
	private MenuItem leftAction;
	private MenuItem moreAction;
	private MenuItem helpAction;
	private MenuItem exitAction;
	private IconRow titleRow;
	private final boolean returnToMenu;
	private MenuItem[] commands;
	private OptionPicker userTypePicker;
	private byte savedUserType;

	public SignInForm(boolean returnToMenu) {
		this.returnToMenu = returnToMenu;
	}

	public final void build(MainCanvas canvas) {
		this.titleRow = new IconRow((short)64);
		// A context value that is null or only whitespace falls back to the username stored under
		// key 0.
		String text = (String)this.getFromContext(usernameKey);
		if(text == null || text.trim().length() == 0) {
			text = this.getContext().readString((byte)0, "");
		}

		this.usernameField = new TextInputItem((short)241, 150);
		this.usernameField.setMargins(3, 3, 2, 0);
		this.usernameField.setText(text);
		this.passwordField = new PasswordField((short)155);
		this.passwordField.setMargins(3, 3, 2, 0);
		PasswordField passwordInput = this.passwordField;
		String username = text;
		text = (String)this.getFromContext(passwordKey);
		if(text == null || text.trim().length() == 0) {
			// a stored password is only shown as a placeholder
			text = this.getConfig().hasStoredPassword(username)?"********":"";
		}

		passwordInput.setText(text);
		this.userTypePicker = new OptionPicker((short)208, LocalizedText.firstShortPair, LocalizedText.firstBytePair);
		this.userTypePicker.setMargins(3, 3, 2, 0);
		// The stored user type sits under key -1 and defaults to 1; onAttached repeats this read
		// and selection.
		this.savedUserType = this.getContext().readByte((byte)-1, (byte)1);
		this.userTypePicker.selectByValue(this.savedUserType);
		this.loginButton = new TiledBarPainter();
		this.okAction = new MenuItem((short)134, 1);
		this.cancelAction = new MenuItem((short)44);
		this.loginAction = new MenuItem((short)206);
		this.leftAction = new MenuItem((short)198, 7);
		this.moreAction = new MenuItem((short)113, 8);
		this.helpAction = new MenuItem((short)0, 10);
		this.exitAction = new MenuItem((short)99, 4);
		this.commands = new MenuItem[]{this.loginAction, this.leftAction, this.moreAction, this.helpAction, this.exitAction};
		this.setTitleBar(this.titleRow);
		this.setFooter(this.createDefaultItem());
		this.addItem(this.usernameField);
		this.addItem(this.passwordField);
		this.addItem(this.userTypePicker);
		this.addItem(this.loginButton);
		this.setCommands(this.okAction, this.cancelAction);
		this.setSelectionListener(this);
		this.setCommandListener(this);
	}

	protected final void onAttached() {
		this.savedUserType = this.getContext().readByte((byte)-1, (byte)1);
		OptionPicker picker = this.userTypePicker;
		byte userType = this.savedUserType;
		picker.selectByValue(userType);
	}

	public final void onDestroy() {
		this.saveCredentials();
	}

	public final void onEnter() {
		this.storeInContext(usernameKey, this.usernameField.getText());
		this.storeInContext(passwordKey, this.passwordField.getText());
	}

	public final void onItemSelected(LayoutItem item) {
		if(item != this.loginButton) {
			return;
		}

		this.saveCredentials();
		this.validateAndLogin();
	}

	/**
	 * Writes the user type only when it has changed, and picking type 1 also clears stored
	 * credentials and the placeholder shown for them. A full storage leaves the old value.
	 */
	private void saveCredentials() {
		if(this.userTypePicker.getSelectedValue() == this.savedUserType) {
			return;
		}

		try {
			byte userType = this.userTypePicker.getSelectedValue();
			this.getContext().writeByte((byte)-1, userType);
			if(userType == 1) {
				this.getConfig().clearCredentials();
				if(this.passwordField.getText().equals("********")) {
					this.passwordField.setText("");
				}
			}
		} catch (StorageFullException e) {
			;
		}

	}

	private void validateAndLogin() {
		String username = this.usernameField.getText();
		String password = this.passwordField.getText();
		// An unchanged placeholder for a user with a stored password sends null, which also skips
		// the password checks below.
		if(password.equals("********") && this.getConfig().hasStoredPassword(username)) {
			password = null;
		}

		// messageIdFor returns -1 for an acceptable username, otherwise the message to show; no
		// login is attempted in that case.
		short messageId = TextAction.messageIdFor(username);
		if(messageId != -1) {
			this.showInfo(messageId);
		} else {
			if(password != null) {
				// The password is checked against 4 to 256 characters and must be printable. Codes
				// 1, 2 and 4 each show their own message and stop.
				int result = TextAction.checkLength(password, 4, 256);
				if(result == 0 && !TextAction.isPrintable(password)) {
					result = 4;
				}

				switch(result) {
				case 1:
					this.showInfo((short)223);
					return;
				case 2:
					this.showInfo((short)222);
					return;
				case 4:
					this.showInfo((short)158);
					return;
				}
			}

			this.getNavigator().sendRequest(1, (short)204, new LoginAction(username, password, true));
		}
	}

	public final void onSelection(MenuItem item) {
		// Cancel goes home, or resets to a new MenuScreen when returnToMenu is set. The login
		// command validates the same way as the button.
		if(item == this.cancelAction && !this.returnToMenu) {
			this.goHome();
		} else {
			if(item == this.cancelAction && this.returnToMenu) {
				this.showScreenAt(new MenuScreen(), MainCanvas.MODE_RESET);
				return;
			}

			if(item == this.loginAction) {
				this.validateAndLogin();
			}

		}
	}

	public final MenuItem[] getCommands(MenuItem item) {
		// The login command is shown only while both fields hold text, and this is recomputed each
		// time the command list is requested.
		this.loginAction.visible = this.usernameField.getText().length() > 0 && this.passwordField.getText().length() > 0;
		return this.commands;
	}

	// keys of the typed values in the screen context
	private static String usernameKey = "z_username";
	private static String passwordKey = "z_password";
}
