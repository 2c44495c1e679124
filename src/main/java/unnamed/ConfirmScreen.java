package unnamed;

public final class ConfirmScreen extends PopupMenu {
	public ConfirmScreen(MenuSource source, NavigationListener listener) {
		super(source, listener);
	}

	/**
	 * Each refresh installs a new BooleanOptionScreen(false) as the default item.
	 */
	public final void refresh() {
		setDefaultItem(new BooleanOptionScreen(false));
	}
}
