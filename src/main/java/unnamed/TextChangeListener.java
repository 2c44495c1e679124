package unnamed;

/**
 * Told by a MultiTapTextField each time its text changes.
 */
public interface TextChangeListener {
    void onTextChanged();
}
