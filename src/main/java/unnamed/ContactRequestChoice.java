/*
 * Offers a three-command popup for an AccountInfo, acting as both its menu source and its
 * selection listener. attach must run before onShow, which schedules the PopupMenu through the
 * controller saved there.
 */
package unnamed;

public final class ContactRequestChoice implements NavigationListener, MenuSource, Lifecycle {
	private final AccountInfo groupChatHandler;
	private MainCanvas controller;
	private final MenuItem acceptCommand;
	private final MenuItem declineCommand;
	private final MenuItem closeCommand;
	private final MenuItem[] actions;

	public ContactRequestChoice(final AccountInfo alert) {
		groupChatHandler = alert;
		acceptCommand = new MenuItem((short) 2);
		declineCommand = new MenuItem((short) 83);
		closeCommand = new MenuItem((short) 82);
		actions = new MenuItem[] { acceptCommand, declineCommand, closeCommand };
	}

	public final void onShow() {
		controller.scheduleScreen(new PopupMenu(this, this));
	}

	public final void attach(final MainCanvas controller, final AbstractSettings settings,
			final Session session) {
		this.controller = controller;
	}

	public final MenuItem[] getCommands(final MenuItem screen) {
		return actions;
	}

	/**
	 * The screen is cleared for every choice; the first command hands the AccountInfo to
	 * showError, the second to showPrompt, and the third does nothing more.
	 */
	public final void onSelection(final MenuItem item) {
		controller.clearScreen();

		if (item == acceptCommand) {
			controller.showError(groupChatHandler);
		} else if (item == declineCommand) {
			controller.showPrompt(groupChatHandler);
		}

	}

	public final boolean runsInOwnThread() {
		return false;
	}
}
