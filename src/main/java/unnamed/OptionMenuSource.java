package unnamed;

/**
 * Builds a menu from parallel label and icon arrays and, when an item is selected, passes that
 * item's tag to the owner's handlePlaceCall. The first item carries the Buddy given at
 * construction, and each other item carries its own label string.
 */
public final class OptionMenuSource implements NavigationListener, MenuSource {
    private final MainCanvas owner;
    private final Buddy firstEntry;
    private final String[] labels;
    private final Short[] icons;
    private MenuItem[] items;

    public OptionMenuSource(MainCanvas owner, Buddy firstEntry, String[] labels, Short[] icons) {
        this.owner = owner;
        this.firstEntry = firstEntry;
        this.labels = labels;
        this.icons = icons;
    }

    public final void onSelection(MenuItem item) {
        owner.handlePlaceCall(item.tag);
    }

    // ==========
    // NAVIGATION
    // ==========
    public final MenuItem[] getCommands(MenuItem item) {
        // Rebuilt on every call and the argument is not used; icons needs at least as many entries
        // as labels.
        items = new MenuItem[labels.length];

        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuItem(LocalizedText.loadImage(icons[i].shortValue()), labels[i]);

            if (i == 0) {
                items[i].tag = firstEntry;
            } else {
                items[i].tag = labels[i];
            }
        }

        return items;
    }
}
