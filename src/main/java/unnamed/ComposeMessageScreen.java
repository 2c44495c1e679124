/*
 * Shows a message editor with a text field and a phone-number field, listed under a title. The
 * number field can be filled in advance by the constructor. Every repaint decides whether the done
 * command is offered. The action enqueues a SendRequest built from both fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import impl.DeviceSetup;
import impl.LocaleStrings;

public final class ComposeMessageScreen extends Panel implements ActionListener {
	/**
	 * Static, so all instances of this screen share the same two command objects.
	 */
	private static ActionButton doneCommand = new ActionButton(LocaleStrings.getText(2, LocaleStrings.doneKey),
			"DONE");

	private static ActionButton sendCommand = new ActionButton(LocaleStrings.getText(2, LocaleStrings.sendKey),
			new CloseAction(2));

	private TextField numberField;

	private TextField messageField;

	public ComposeMessageScreen() {
		this(null);
	}

	public ComposeMessageScreen(String phoneNumber) {
		commandBar = new CommandBar(null, sendCommand);
		titleItem = new TitleItem(1, LocaleStrings.getText(1, LocaleStrings.messageTitleKey), 0);
		messageField = new TextField(1, 32, "", LocaleStrings.getText(7, 11), LocaleStrings.getText(7, 11));
		numberField = new TextField(3, 21, "", LocaleStrings.getText(7, 12), LocaleStrings.getText(7, 12));
		// A null or empty argument leaves the number field blank.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			numberField.setText(phoneNumber);
		}

		// The list fills the space between the bottom of the title and CommandBar.barTop.
		ScrollList scrollList;
		(scrollList = new ScrollList(new FrameStyle(1)))
				.setBounds(0, titleItem.getHeight(), DeviceSetup.screenWidth,
						CommandBar.barTop - titleItem.getHeight());
		scrollList.setItems(new Focusable[] { messageField, numberField });
		getContent().setItems(new Focusable[] { titleItem, scrollList });
	}

	/**
	 * The right button is recomputed on each paint, so it appears as soon as the typed number
	 * passes PhoneValidator and disappears again when the number stops being valid.
	 */
	public final void paint(Graphics g) {
		if (PhoneValidator.isValid(numberField.getText())) {
			commandBar.rightButton = doneCommand;
		} else {
			commandBar.rightButton = null;
		}

		super.paint(g);
	}

	/**
	 * The origin is ignored. Both fields are read at the moment of the action and stamped with
	 * Timestamp.now().
	 */
	public final void onAction(Object origin) {
		EventQueue.enqueue(new SendRequest(numberField.getText(), messageField.getText(), true, Timestamp.now()));
	}
}
