package unnamed;

/**
 * Receives the entry chosen in a PhoneBookScreen picker: its title and the chosen option text.
 */
public interface ActionListener {
    void onAction(String title, String option);
}
