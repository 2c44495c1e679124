/*
 * Full-screen text entry of up to 5000 characters of any input type, whose OK and Back commands it
 * handles itself. Back calls onActivated on the ChatView, and OK passes the typed text to
 * createNamedFrame.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputTextBox extends TextBox implements CommandListener
{
	private final Command backCommand;
	private final Command okCommand;
	private final ChatView listener;

	public InputTextBox(ChatView listener)
	{
		super(LocalizedText.getString((short)58), "", 5000, TextField.ANY);
		this.listener = listener;
		okCommand = new Command(LocalizedText.getString((short)194), Command.OK, 0);

		backCommand = new Command(LocalizedText.getString((short)31), Command.BACK, 0);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		// Commands are matched by identity against the two instances made in the constructor; any
		// other command is ignored.
		if (command == backCommand)
		{
			listener.onActivated();
		}
		else if (command == okCommand) 
		{
			listener.createNamedFrame(getString());
		}
	}
}
