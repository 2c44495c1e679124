package unnamed;

/**
 * Receives the chosen MenuItem. Implementers such as LoginForm match it by identity.
 */
public interface NavigationListener {
	void onSelection(MenuItem item);
}
