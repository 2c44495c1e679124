package unnamed;

public final class ConfirmScreen extends PopupMenu {
	public ConfirmScreen(MenuSource source, NavigationListener listener) {
		super(source, listener);
	}

	/**
	 * Back does not close this menu; it opens a new ExitDialog(false), the exit dialog.
	 */
	public final void refresh() {
		openScreen(new ExitDialog(false));
	}
}
