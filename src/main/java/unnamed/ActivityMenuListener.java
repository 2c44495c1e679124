package unnamed;

/**
 * Told when the phone's activity menu entry of the program is chosen.
 */
public interface ActivityMenuListener {
    public void onActivityMenuEvent();
}
