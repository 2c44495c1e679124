package unnamed;

public final class ConfirmScreen extends PopupMenu {
	public ConfirmScreen(MenuSource source, NavigationListener listener) {
		super(source, listener);
	}

	/**
	 * Back does not close this menu; it opens a new BooleanOptionScreen(false), the exit dialog.
	 */
	public final void refresh() {
		openScreen(new BooleanOptionScreen(false));
	}
}
