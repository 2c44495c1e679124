/*
 * Shows the session's event list in a ListView that builds rows on demand through apply. reload
 * sorts the session's list, copies it into a fresh Vector and rebuilds the view, so row indexes,
 * apply and onSelection all read the same snapshot until the next reload. Each listener callback
 * here only triggers reload. build must run first, since reload needs listView and the commands.
 * The list view reports the highlighted row through setSelectedIndex, and onSelection uses that
 * index to open a ChatView for a Chat or a CallScreen for an AccountInfo.
 */
package unnamed;

import java.util.Vector;

/**
 * Recent conversations and events, newest first: chats and contact requests from the session's
 * event list. Selecting a chat opens it; selecting a request shows its details. Back returns to
 * the contact list.
 */
public class ChatEventScreen extends BaseScreen implements IndexListener, NavigationListener, RowSource {
    private IconRow header;
    private ListView listView;
    private MenuItem openCommand;
    private MenuItem backCommand;
    /**
     * Snapshot of the events. It is swapped for a new Vector on each reload and never edited in
     * place.
     */
    private Vector entries = new Vector();
    /**
     * Stays -1 until the list view reports a row; onSelection ignores any index outside entries.
     */
    private int selectedIndex = -1;

    public final void build(MainCanvas context) {
        this.header = new IconRow((short) 64);
        TextRow titleRow = new TextRow((short) 140);
        this.header.setChild(titleRow);
        this.listView = new ListView(this);
        this.listView.setSelectionListener(this);
        this.openCommand = new MenuItem((short) 243);
        this.backCommand = new MenuItem((short) 31);
        this.setTitleBar(this.header);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.listView);
        this.setCommandListener(this);
        // Runs last because it needs listView, openCommand and backCommand, all created above.
        this.reload();
    }

    /**
     * Copies the session's events, sorted newest first, and rebuilds the list.
     */
    private void reload() {
        ItemList events = this.getConfig().getEvents();
        Vector copy = new Vector();
        if (events != null) {
            // sort reorders the session's own list, not just the copy.
            events.sort();
            events.copyItemsTo(copy);
        }
        this.entries = copy;
        this.listView.initializeList();
        // With no entries only the back command is offered, so open can never act on an empty
        // list.
        this.setCommands(this.entries.size() > 0 ? this.openCommand : null, this.backCommand);
        this.markDirty();
        this.flush();
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public final ListRow apply(ListRow rowItem, int n) {
        // Indexes outside the snapshot give no row.
        if (n < 0 || n >= this.entries.size()) {
            return null;
        }
        TitledRow row;
        // A row passed in is reused, so every row here must be a TitledRow.
        if ((row = (TitledRow) rowItem) == null) {
            row = new TitledRow(this.styleSource);
        }
        TimestampedEntity entry = (TimestampedEntity) this.entries.elementAt(n);
        row.setTitle(entry.label);
        row.setSubtitle(entry.description);
        // a chat with unread messages shows its newest one
        if (entry instanceof Chat && ((Chat) entry).getUnreadCount() > 0) {
            Chat chat = (Chat) entry;
            // A chat can report unread messages while holding none. getItem(-1) then returns null,
            // and the null check keeps the description as the subtitle.
            BaseMessage last = chat.getItem(chat.getItemCount() - 1);
            if (last != null && last.title != null) {
                row.setSubtitle(new StringBuffer().append(last.getName()).append(": ").append(last.title).toString());
            }
        }
        return row;
    }

    public final int getRowCount() {
        return this.entries.size();
    }

    public final void onSelection(MenuItem cmd) {
        if (cmd == this.backCommand) {
            ContactListScreen form = new ContactListScreen();
            form.setSlideDirection(2);
            this.showScreenAt(form, MainCanvas.MODE_RESET);
            return;
        }
        // Commands other than open, and stale indexes, do nothing.
        if (cmd != this.openCommand || this.selectedIndex < 0 || this.selectedIndex >= this.entries.size()) {
            return;
        }
        Object entry = this.entries.elementAt(this.selectedIndex);
        if (entry instanceof Chat) {
            this.replaceScreen(new ChatView((Chat) entry));
        } else if (entry instanceof AccountInfo) {
            this.replaceScreen(new CallScreen((AccountInfo) entry));
        }
    }

    /**
     * onNotify, onEntry, onEntryState and onAttached all rebuild from the session, whichever entry
     * changed.
     */
    public final void onNotify(ItemList list) {
        this.reload();
    }

    public final void onEntry(TimestampedEntity entity) {
        this.reload();
    }

    public final void onEntryState(TimestampedEntity entity, boolean status) {
        this.reload();
    }

    public final void onAttached(Chat contact) {
        this.reload();
    }
}
