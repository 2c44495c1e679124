package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class PhoneNumberTextBox extends TextBox implements CommandListener {

    /**
     * Must be set before any command is pressed; both commands return to it.
     */
    public MainCanvas controller;

    /**
     * Command type 3 is CANCEL and 4 is OK in MIDP.
     */
    private final Command backCommand = new Command(
            LocalizedText.getString((short) 44), 3, 0);

    private final Command sendCommand = new Command(
            LocalizedText.getString((short) 150), 4, 0);

    private final ChatPresenter listener;

    public PhoneNumberTextBox(final String title,
                              final String text,
                              final int maximumLength,
                              final int constraints,
                              final ChatPresenter listener) {
        super(title, text, maximumLength, constraints);

        this.listener = listener;

        this.addCommand(this.sendCommand);

        this.addCommand(this.backCommand);

        this.setCommandListener(this);

        // Constraint 3 is TextField.PHONENUMBER; in that mode a leading '+' is dropped from the
        // initial text, so text must not be null then.
        if (constraints == 3 && text.startsWith("+")) {

            super.setString(text.substring(1));
        }

    }

    public final void commandAction(final Command command,
                                    final Displayable displayable) {
        if (command == this.backCommand) {
            this.controller.show();
        } else if (command == this.sendCommand) {
            this.listener.setText(this.getString());

            this.controller.show();
        }

    }
}
