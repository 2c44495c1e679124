package unnamed;

public final class LanguageMenu extends PopupMenu {
	public LanguageMenu(MenuSource source, NavigationListener listener) {
		super(source, listener);
	}

	/**
	 * Back does not close this menu; it opens a new ExitDialog(false), the exit dialog.
	 */
	public final void refresh() {
		openScreen(new ExitDialog(false));
	}
}
