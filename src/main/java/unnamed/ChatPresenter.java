package unnamed;

/**
 * Receives the text entered in a PhoneNumberTextBox: a chat's new topic, or an input item's text.
 */
public interface ChatPresenter {
    void setText(String text);
}
