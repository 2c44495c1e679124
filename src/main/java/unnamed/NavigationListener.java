package unnamed;

/**
 * Receives the chosen MenuItem. Implementers such as NewAccountTermsScreen match it by identity.
 */
public interface NavigationListener {
	void onSelection(MenuItem item);
}
