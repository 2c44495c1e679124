/*
 * Full-screen text editor with send and back commands that hands the entered text to a
 * ChatPresenter. It is its own command listener. Back returns to the controller's canvas; send
 * first passes getString to listener.setText and then returns. The public controller field must be
 * set before either command fires.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PhoneNumberTextBox extends TextBox implements CommandListener {

    public MainCanvas controller;

    /**
     * Labels come from the localized string table, so that table must be loaded before
     * construction.
     */
    private final Command backCommand = new Command(
            LocalizedText.getString((short) 44), Command.CANCEL, 0);

    private final Command sendCommand = new Command(
            LocalizedText.getString((short) 150), Command.OK, 0);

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

        // In phone-number mode a leading '+' is dropped from the initial text, so text must not be
        // null then.
        if (constraints == TextField.PHONENUMBER && text.startsWith("+")) {

            // For example, '+4412345' is shown as '4412345'.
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
