/*
 * Screen that collects an email address during account creation. It is prefilled from the stored
 * string under key -9 and saves back to it. OK validates the address and sends a navigator request
 * carrying a new RegisterUserForm. Cancel saves what was typed and goes back to
 * NewAccountCredentialsForm.
 */
package unnamed;

public class NewAccountEmailForm extends BaseScreen implements NavigationListener {

	private TextInputItem nameField;
	private MenuItem menuAction;
	private MenuItem okAction;
	private MenuItem leftAction;
	private MenuItem cancelAction;
	private MenuItem helpAction;
	private MenuItem exitAction;
	private MenuItem[] commands;

	private IconRow list;

	public NewAccountEmailForm() {
	}

	public final void build(MainCanvas canvas) {
		this.list = new IconRow((short)64);
		TextRow titleText = new TextRow((short)74);
		this.list.setChild(titleText);
		this.nameField = new TextInputItem((short)93, 50);
		this.nameField.setMargins(3, 3, 2, 0);
		this.nameField.setMaxLength(1);
		this.menuAction = new MenuItem((short)134, 1);
		this.okAction = new MenuItem((short)89);
		this.leftAction = new MenuItem((short)198, 7);
		this.cancelAction = new MenuItem((short)31);
		this.helpAction = new MenuItem((short)0, 10);
		this.exitAction = new MenuItem((short)99, 4);
		this.commands = new MenuItem[]{this.leftAction, this.cancelAction, this.helpAction, this.exitAction};
		this.nameField.setText(this.getContext().readString((byte)-9, ""));
		this.setTitleBar(this.list);
		this.setFooter(this.createDefaultItem());
		this.addItem(this.nameField);
		this.setCommands(this.menuAction, this.okAction);
		this.setCommandListener(this);
	}

	public final MenuItem[] getCommands(MenuItem item) {
		return this.commands;
	}

	public final void onSelection(MenuItem item) {
		if(item == this.cancelAction) {
			this.saveSettings();
			this.showScreenAt(new NewAccountCredentialsForm(), MainCanvas.MODE_POP);
			return;
		}

		if(item != this.okAction) {
			return;
		}

		String name = this.nameField.getText();
		// Empty input yields 5. Otherwise checkLength against 6 to 50 characters yields 0 or
		// another code, and an address of valid length that fails isValidEmail becomes 6. Codes 1,
		// 2 and 6 share one message, 5 has its own, and any other code saves and proceeds.
		int result = name.length() == 0? 5 : TextAction.checkLength(name, 6, 50);
		if(result == 0 && !TextUtil.isValidEmail(name)) {
			result = 6;
		}

		switch(result) {
		case 1:
		case 2:
		case 6:
			this.handleResult((short)122, this.nameField);
			return;
		case 5:
			this.handleResult((short)242, this.nameField);
			return;
		default:
			this.saveSettings();
			this.getNavigator().sendRequest(1, (short)77, new RegisterUserForm());
		}
	}

	/**
	 * Relies on down-key navigation eventually focusing widget, leaving the user on the field that
	 * failed.
	 */
	private void handleResult(short messageId, Widget widget) {
		this.showInfo(messageId);

		// move the focus down until the rejected field is focused
		while(!widget.focused) {
			this.handleKey(this.keyMap.getDownKey());
		}

	}

	/**
	 * A full store is ignored, and then the typed address is not kept.
	 */
	private void saveSettings() {
		try {
			this.getContext().writeString((byte)-9, this.nameField.getText());
		} catch (StorageFullException e) {
			;
		}

	}
}
