/*
 * Lets the user tick contacts to add to a chat and saves the ticked set as its members. build
 * keeps contacts that are not already members, not phone-number contacts and whose availability is
 * not 9, storing them in candidates beside a parallel checked array, so a row, its candidate and
 * its flag share one index. The list view reports the highlighted row through setSelectedIndex,
 * which stores it in cursor and picks select or deselect on the left and done or back on the
 * right. Select, deselect and the fire key all go through onSelection; done collects the ticked
 * candidates, assigns them to the chat and returns home.
 */
package unnamed;

import java.util.Vector;

public final class SelectionScreen
        extends BaseScreen
        implements IndexListener, NavigationListener, RowSource {

    private final Chat controller;
    private IconRow menu;
    private MenuItem selectCommand;
    private MenuItem deselectCommand;
    private MenuItem backCommand;
    private MenuItem doneCommand;
    private Buddy[] candidates;
    private boolean[] checked;
    /**
     * Number of true entries in checked, kept by setChecked; any value above zero puts done in
     * place of back.
     */
    private int checkedCount;
    private ListView listView;
    private int cursor;

    public SelectionScreen(Chat chat) {
        this.controller = chat;
    }

    public final void build(MainCanvas canvas) {
        this.menu = new IconRow((short) 64);
        TextRow menuLabel = new TextRow((short) 10);
        this.menu.setChild(menuLabel);
        this.selectCommand = new MenuItem((short) 53);
        this.deselectCommand = new MenuItem(
                (short) 238);
        this.backCommand = new MenuItem((short) 31, 6);
        this.doneCommand = new MenuItem((short) 4);
        this.deselectCommand.loadText();
        this.doneCommand.loadText();
        Vector assignedMembers = getConfig().getMembers(
                this.controller);
        Vector buddies = getConfig().getContactList().getEntries();
        Vector eligible = new Vector();
        for (int i = 0; i < buddies.size(); i++) {
            Buddy buddy = (Buddy) buddies.elementAt(i);
            if (!assignedMembers.contains(buddy)
                    && !buddy.isPhoneNumberContact()
                    && buddy.availability != 9) {
                eligible.addElement(buddy);
            }
        }
        this.candidates = new Buddy[eligible.size()];
        eligible.copyInto(this.candidates);
        this.checked = new boolean[this.candidates.length];
        this.listView = new ListView(this);
        this.listView.setSelectionListener(this);
        setTitleBar(this.menu);
        setFooter(BaseScreen.createDefaultItem());
        addItem(this.listView);
        // With no eligible contacts there is no select command, only back.
        setCommands(this.candidates.length > 0 ? this.selectCommand : null, this.backCommand);
        setCommandListener(this);
    }

    protected final boolean interceptKey(int keyCode) {
        // The fire key reuses onSelection with whichever command fits the current row's state, so
        // it toggles the tick; returning true consumes the key.
        if (this.checked.length > 0 && this.keyMap.isFireKey(keyCode)) {
            onSelection(this.checked[this.cursor] ? this.deselectCommand : this.selectCommand);
            return true;
        }
        return false;
    }

    public final void onSelection(MenuItem item) {
        if (item == this.selectCommand) {
            setChecked(this.cursor, true);
        } else if (item == this.deselectCommand) {
            setChecked(this.cursor, false);
        } else if (item == this.doneCommand) {
            Vector selected = new Vector();
            for (int i = 0; i < this.candidates.length; i++) {
                if (this.checked[i]) {
                    selected.addElement(this.candidates[i]);
                }
            }
            Buddy[] result = new Buddy[selected.size()];
            selected.copyInto(result);
            // The array keeps candidate order, not the order in which rows were ticked.
            getConfig().assignMembers(this.controller, result);
            goHome();
        }
    }

    /**
     * The count moves by one per call, so it matches the number of ticked rows only when each call
     * flips the flag, as the select and deselect commands do; the list is then rebuilt and the
     * screen redrawn so the checkbox shows the new state.
     */
    private void setChecked(int index, boolean b) {
        this.checked[index] = b;
        if (b) {
            this.checkedCount++;
        } else {
            this.checkedCount--;
        }
        this.listView.initializeList();
        markDirty();
        flush();
    }

    /**
     * Fills a row for position, reusing the given CheckBoxItem when there is one; positions
     * outside candidates return null.
     */
    public final ListRow apply(ListRow recycleItem, int position) {
        if (position < 0 || position >= this.candidates.length) {
            return null;
        }
        CheckBoxItem item = (CheckBoxItem) recycleItem;
        if (item == null) {
            item = new CheckBoxItem(this.styleSource);
        }
        item.buddy = this.candidates[position];
        item.setChecked(this.checked[position]);
        return item;
    }

    public final int getRowCount() {
        return this.candidates.length;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.cursor = selectedIndex;
        // An index outside candidates leaves only the back command.
        if (selectedIndex >= 0 && selectedIndex < this.candidates.length) {
            setCommands(this.checked[this.cursor] ? this.deselectCommand : this.selectCommand,
                    this.checkedCount > 0 ? this.doneCommand : this.backCommand);
        } else {
            setCommands(null, this.backCommand);
        }
    }
}
