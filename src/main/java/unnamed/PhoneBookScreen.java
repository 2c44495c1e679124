/*
 * Lists phone-book entries by title and lets the user pick a number. build must run first, since
 * it creates the list view, the commands and the icons. Choosing an entry with one number reports
 * its title and number to the handler at once. Otherwise it opens a PopupMenu backed by this
 * screen, whose getCommands makes one option per number, and onSelection matches the chosen
 * option. setItems and refresh both go through applyItems, which rebuilds the list and the soft
 * commands.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Menu screen over MenuEntry items. currentItems is what the list shows; it starts as allItems, and
 * setItems replaces it.
 */
public final class PhoneBookScreen extends BaseScreen implements IndexListener, ListModel, NavigationListener {

    private final MenuEntry[] allItems;

    private MenuItem selectCommand;

    private MenuItem backCommand;

    private MenuItem refreshCommand;

    private IconRow header;

    private ListView listView;

    private int selectedIndex;

    private MenuItem[] optionCommands;

    private Image[] icons;

    private final ActionListener handler;

    private MenuEntry[] currentItems;

    private boolean pending;

    public PhoneBookScreen(MenuEntry[] items, ActionListener handler) {
        this.allItems = items;
        this.handler = handler;
    }

    public final void build(MainCanvas canvas) {
        this.header = new IconRow((short) 64);
        TextRow titleRow = new TextRow((short) 119);
        this.header.setChild(titleRow);

        this.listView = new ListView(this, new NameMatcher());
        this.listView.setSelectionListener(this);
        this.listView.setEmptyText();

        this.selectCommand = new MenuItem((short) 193);
        this.backCommand = new MenuItem((short) 44, 6);
        this.refreshCommand = new MenuItem((short) 55);
        this.refreshCommand.loadText();

        // Icons are indexed by phone-type code: getIcons maps 46, 48 and 47 to slots 0, 1 and 2.
        this.icons = new Image[3];
        this.icons[0] = LocalizedText.loadImage((short) 46);
        this.icons[1] = LocalizedText.loadImage((short) 48);
        this.icons[2] = LocalizedText.loadImage((short) 47);

        this.setTitleBar(this.header);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.listView);

        this.currentItems = this.allItems;
        // An empty list offers no select command.
        this.setCommands(this.currentItems.length > 0 ? this.selectCommand : null, this.backCommand);
        this.setCommandListener(this);
    }

    protected final boolean interceptKey(int keyCode) {
        // The select key behaves like the select command, but only on a non-empty list with a
        // selected row, because onSelection indexes currentItems.
        if (this.currentItems.length > 0 && this.selectedIndex >= 0 && this.keyMap.isFireKey(keyCode)) {
            this.onSelection(this.selectCommand);
            return true;
        } 
        return false;
    }

    public final void onSelection(MenuItem cmd) {
        if (cmd == this.selectCommand) {
            MenuEntry selectedItem;
            // selectedIndex must lie within currentItems here; interceptKey checks this before
            // sending the fire key.
            if ((selectedItem = this.currentItems[this.selectedIndex]).getPhoneCount() == 1) {
                handler.onAction(selectedItem.getTitle(), selectedItem.phoneNumbers[0]);
            } else {
                this.openScreen(new PopupMenu(this, this));
            }
        } else if (cmd == this.refreshCommand) {
            this.listView.refreshSearch();
        }

        if (this.optionCommands == null || this.optionCommands.length < 0) {
            return;
        } 
        // Option items carry the number as their text, so the handler gets the entry title and the
        // chosen number.
        for (int j = 0; j < this.optionCommands.length; ++j) {
            if (cmd == this.optionCommands[j]) {
                MenuEntry selectedItem = this.currentItems[this.selectedIndex];
                handler.onAction(selectedItem.getTitle(), cmd.text);
            }
        }
    }

    public final MenuItem[] getCommands(MenuItem cmd) {
        String[] selectedOption = this.currentItems[this.selectedIndex].phoneNumbers;
        short[] selectedOptionCode = this.currentItems[this.selectedIndex].phoneTypes;
        // optionCommands is rebuilt on every call, so onSelection compares by identity against the
        // items of the latest popup.
        this.optionCommands = new MenuItem[selectedOption.length];
        for (int j = 0; j < selectedOption.length; ++j) {
            this.optionCommands[j] = new MenuItem(this.getIcons(selectedOptionCode[j]), selectedOption[j], (byte) 0);
        }
        return this.optionCommands;
    }

    private Image getIcons(short code) {
        switch (code) {
            case 46: {
                return this.icons[0];
            }
            case 48: {
                return this.icons[1];
            }
            case 47: {
                return this.icons[2];
            }
        }

        // Any type other than 46, 47 or 48 gets no icon.
        return null;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.updateCommands();
    }

    public final ListRow apply(ListRow rowItem, int n) {
        // With no entries no row is produced, whatever n is.
        if (this.currentItems.length == 0) {
            return null;
        } 
        LabelItem label;
        // A passed-in row is reused and retitled; a new LabelItem is made only when none is given.
        if ((label = (LabelItem) rowItem) == null) {
            label = new LabelItem(this.styleSource);
        } 
        label.text = this.currentItems[n].getTitle();
        return label;
    }

    public final int getRowCount() {
        return this.currentItems.length;
    }

    /**
     * Returns the full list even while search results are shown.
     */
    public final Object[] getItems() {
        return this.allItems;
    }

    public final void refresh() {
        // Clearing pending takes the refresh command back out of the footer.
        this.pending = false;
        this.applyItems(this.allItems);
    }

    private void applyItems(MenuEntry[] items) {
        this.currentItems = items;
        this.listView.initializeList();
        this.updateCommands();
        this.flush();
    }

    private void updateCommands() {
        // Refresh replaces back only on devices without a clear key and only while search results
        // are shown; an empty list or no selection also withdraws select.
        boolean showRefresh = !this.keyMap.hasClearKey() && this.pending;
        if (this.currentItems.length == 0 || this.selectedIndex < 0) {
            this.setCommands(null, showRefresh ? this.refreshCommand : this.backCommand);
            return;
        }

        this.setCommands(this.selectCommand, this.backCommand);
    }

    public final void setItems(Vector items) {
        // Copies the vector, then marks the results pending so refresh can later restore allItems.
        MenuEntry[] menuItems = new MenuEntry[items.size()];
        items.copyInto(menuItems);
        this.pending = true;
        this.listView.resetScroll();
        this.applyItems(menuItems);
    }
}
