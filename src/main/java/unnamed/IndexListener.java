package unnamed;

/**
 * Receives the selected row index. PhoneBookScreen treats a negative index as no selection.
 */
public interface IndexListener {
    public void setSelectedIndex(int n);
}
