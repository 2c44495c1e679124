/*
 * Contact list screen. onMessage copies the store's entries into filteredEntries, the search
 * corpus returned by getItems, and, unless a filter is active, into entries, the rows shown.
 * setItems shows search results and sets filterActive, so later store updates refresh only the
 * corpus until refresh or onAttached clears the filter. saveState keeps the selected Buddy under
 * LOCK, and applyEntries finds it again by equals after the list is rebuilt. Command visibility is
 * recomputed whenever getCommands builds a menu. updateSoftKeys picks the soft keys from the
 * selected entry's availability.
 */
package unnamed;

import java.util.Vector;

/**
 * Lists the entries and offers the commands for the selected one.
 */
public class ContactListScreen extends BaseScreen implements IndexListener, ListModel, NavigationListener {
    /**
     * Context key shared by all instances. saveState stores the selection under it, and
     * applyEntries reads it back.
     */
    private static final Object LOCK = new Object();

    private MenuItem leftSoftKey;

    private MenuItem openCommand;
    private MenuItem closeCommand;
    private ListView entryList;
    private boolean filterActive;
    private MenuItem viewCommand;
    private MenuItem callCommand;
    private MenuItem detailsCommand;
    // commands
    private MenuItem modeCommand;
    private ImageItem typeFilterOne;
    private ImageItem typeFilterTwo;
    private ImageItem typeFilterThree;
    private ImageItem typeFilterFour;
    private MenuItem contextCommand;
    private MenuItem propertiesCommand;
    private MenuItem infoCommand;
    private MenuItem shareCommand;
    private MenuItem renameCommand;
    private MenuItem moveCommand;
    private MenuItem refreshCommand;

    private MenuItem importCommand;
    private MenuItem myProfileCommand;
    private MenuItem myCreditCommand;
    private MenuItem searchCommand;
    private MenuItem selectAllCommand;
    private MenuItem lockCommand;
    private MenuItem noteCommand;
    private MenuItem sortCommand;
    private MenuItem tagCommand;

    private MenuItem[] modeCommands;
    private MenuItem[] mainCommands;
    private MenuItem[] contextCommands;
    private MenuItem[] addPrintCommands;

    /**
     * Rows currently shown: either the whole store or the last search result.
     */
    private Buddy[] entries;
    /**
     * The whole store, kept even while filtered, as the search corpus.
     */
    private Buddy[] filteredEntries;
    private Buddy selectedEntry;
    private StatusHeaderItem menu;
    /**
     * Read from context byte -10, default 0. 0 puts openCommand on the right soft key, any other
     * value closeCommand.
     */
    private byte softKeyMode;
    private ArrowTextRow menuListener;
    /**
     * Builds the items on this form.
     */
    public final void build(MainCanvas canvas) {
        // Empty until onMessage below, so getRowCount returns 0 while the screen is being set up.
        entries = new Buddy[0];

        menu = getAppState();
        menu.setOwner(this);
        menuListener = new ArrowTextRow(true, (short) 67, true);
        menu.setChild(menuListener);

        entryList = new ListView(this, new TextItemFilter());
        entryList.setSelectionListener(this);
        entryList.setEmptyText();

        // commands
        viewCommand = new MenuItem((short) 180);

        detailsCommand = new MenuItem((short) 228);
        callCommand = new MenuItem((short) 35);
        detailsCommand.loadText();
        callCommand.loadText();

        refreshCommand = new MenuItem((short) 55);
        refreshCommand.loadText();

        typeFilterOne = new ImageItem((short) 28, LocalizedText.getIcon((short) 2));
        typeFilterTwo = new ImageItem((short) 21, LocalizedText.getIcon((short) 3));
        typeFilterThree = new ImageItem((short) 22, LocalizedText.getIcon((short) 5));
        typeFilterFour = new ImageItem((short) 23, LocalizedText.getIcon((short) 6));
        modeCommand = new MenuItem((short) 49, 0, true);


        // Style -2 marks the context submenu entries; onSelection dispatches them as a group by
        // that style.
        propertiesCommand = new MenuItem((short) 237, -2);
        infoCommand = new MenuItem((short) 5, -2);
        shareCommand = new MenuItem((short) 245, -2);
        renameCommand = new MenuItem((short) 175, -2);
        moveCommand = new MenuItem((short) 33, -2);

        contextCommand = new MenuItem((short) 67, 0, true);

        myProfileCommand = new MenuItem((short) 91);
        myCreditCommand = new MenuItem((short) 216);

        importCommand = new MenuItem((short) 139, 0, true);
        searchCommand = new MenuItem((short) 198, 7);
        selectAllCommand = new MenuItem((short) 135, 11);
        lockCommand = new MenuItem((short) 113, 8);
        noteCommand = new MenuItem((short) 0, 10);
        sortCommand = new MenuItem((short) 209, 9);
        tagCommand = new MenuItem((short) 99, 4);

        // group commands
        mainCommands = new MenuItem[]{viewCommand, callCommand, detailsCommand, modeCommand, contextCommand,
                importCommand, searchCommand, selectAllCommand, lockCommand, noteCommand, sortCommand, tagCommand};
        modeCommands = new MenuItem[]{typeFilterOne, typeFilterTwo, typeFilterThree, typeFilterFour};
        contextCommands = new MenuItem[]{propertiesCommand, infoCommand, shareCommand, renameCommand, moveCommand};
        addPrintCommands = new MenuItem[]{myProfileCommand, myCreditCommand};

        // softkeys
        leftSoftKey = new MenuItem((short) 134, 1);
        openCommand = new MenuItem((short) 35);
        openCommand.loadText();
        closeCommand = new MenuItem((short) 50);
        closeCommand.loadText();

        // Read before updateSoftKeys below, which depends on it.
        softKeyMode = getContext().readByte((byte) -10, (byte) 0);

        setTitleBar(menu);
        setFooter(createDefaultItem());
        addItem(entryList);

        updateSoftKeys();
        setCommandListener(this);

        // First fill. It also restores any selection saved under LOCK.
        onMessage(getConfig().getContactList());
    }

    public final void saveState() {
        storeInContext(LOCK, selectedEntry);
    }

    /**
     * Returns the command list for the screen.
     *
     * @param item determines the command group to return
     */
    public final MenuItem[] getCommands(MenuItem item) {
        if (item == null) {
            // The own profile's fontSize holds the value onSelection writes through
            // setOwnAvailability.
            int mode = getConfig().getOwnProfile().fontSize;

            boolean allowModify;
            int status;

            // With nothing selected, MIN_VALUE matches none of the availability tests, so
            // viewCommand stays hidden.
            status = selectedEntry == null ? Integer.MIN_VALUE : selectedEntry.availability;

            viewCommand.visible = status == 8 || status == 0;

            detailsCommand.visible = selectedEntry != null && !selectedEntry.isPhoneNumberContact() && !selectedEntry.isBlocked();

            // Example: a selected entry with availability 9 or 11 gets no call command; 8 or 0
            // does.
            allowModify = selectedEntry != null && status != 9 && status != 11;

            callCommand.visible = allowModify;
            callCommand.expandable = allowModify && MenuItemFactory.isIncomplete(selectedEntry);

            // The mode submenu is disabled while the own value is 14.
            modeCommand.enabled = mode != 14;

            // Always available
            selectAllCommand.visible = true;

            return mainCommands;
        }

        if (item == contextCommand) {
            // Each context entry is re-evaluated for the current selection; renameCommand needs
            // only a selection.
            propertiesCommand.visible = selectedEntry != null && selectedEntry.isBlocked();
            shareCommand.visible = selectedEntry != null && !selectedEntry.isPhoneNumberContact() && selectedEntry.availability >= 0;
            moveCommand.visible = selectedEntry != null && !selectedEntry.isBlocked();
            renameCommand.visible = selectedEntry != null;
            return contextCommands;
        }

        if (item == modeCommand) {
            int mode = getConfig().getOwnProfile().fontSize;
            // Ticks the current choice; values other than 2, 3, 5 or 6 leave all four unticked.
            typeFilterOne.selected = mode == 2;
            typeFilterTwo.selected = mode == 3;
            typeFilterThree.selected = mode == 5;
            typeFilterFour.selected = mode == 6;
            return modeCommands;
        }

        if (item == importCommand) {
            return addPrintCommands;
        }

        // The call submenu is built fresh for the selected entry.
        if (item == callCommand) {
            return MenuItemFactory.createMenuItems(selectedEntry);
        }

        return super.getCommands(item);
    }

    public final void setSelectedIndex(int index) {
        // An index out of range, such as -1 from an empty search result, clears the selection.
        if (index >= 0 && index < entries.length) {
            selectedEntry = entries[index];
        } else {
            selectedEntry = null;
        }

        int status = selectedEntry == null ? -1 : selectedEntry.availability;

        // Reset first, then shown for availability 10 or for any selection not at 9 or 11; without
        // a selection the status is -1 and it stays hidden.
        callCommand.visible = false;
        if (status == 10) {
            callCommand.visible = true;
        } else if (selectedEntry != null && status != 9 && status != 11) {
            callCommand.visible = true;
        }

        updateSoftKeys();
    }

    public final int getRowCount() {
        return entries.length;
    }

    public final ListRow apply(ListRow row, int index) {
        if (index >= 0 && index < entries.length) {
            AvatarListItem item;

            if (row != null) {
                // Rows from the list view are reused and given the entry for this index.
                item = (AvatarListItem)row;
            } else {
                item = new AvatarListItem(styleSource);
            }

            item.buddy = entries[index];

            return item;
        }

        return null;
    }

    protected final void onAttached() {
        menu.setOwner(this);
        // Returning to the screen re-reads the soft key setting, drops any filter and search, and
        // reloads the whole store.
        softKeyMode = getContext().readByte((byte) -10, (byte) 0);
        filterActive = false;
        entryList.clearSearch();
        onMessage(getConfig().getContactList());
        menu.setKind(getConfig().getOwnProfile().fontSize);
        menu.setChild(menuListener);
    }

    // ======
    // EVENTS
    // ======
    /**
     * Handles key presses.
     */
    protected final boolean interceptKey(int keycode) {
        // shortcut to the chat screen
        if (keyMap.isChatKey(keycode)) {
            ChatEventScreen chat;
            chat = new ChatEventScreen();
            chat.setSlideDirection(1);
            showScreenAt(chat, MainCanvas.MODE_POP);
            return true;
        }

        // shortcut to the text input screen
        if (keyMap.isInputKey(keycode)) {
            TextInputScreen textInput;
            textInput = new TextInputScreen();
            textInput.setSlideDirection(2);
            showScreenAt(textInput, MainCanvas.MODE_POP);
            return true;
        }

        // getRightCommand may be null; onSelection returns on null.
        if (keyMap.isRightKey(keycode)) {
            onSelection(getRightCommand());
            return true;
        }

        // The action key places a call only while the call command is visible.
        if (keyMap.isActionKey(keycode) && callCommand.visible) {
            onCommand(callCommand);
            return true;
        }

        return false;
    }

    public final void onMessage(EntryStore store) {
        Vector vector;
        vector = store.getEntries();

        Buddy[] list;
        list = new Buddy[vector.size()];
        vector.copyInto(list);
        filteredEntries = list;

        // While filtered, a store update refreshes the corpus only, so the search results stay on
        // screen.
        if (filterActive) {
            return;
        }

        applyEntries(list);
    }

    private void applyEntries(Buddy[] entries) {
        this.entries = entries;
        Buddy saved;
        // A saved selection is looked up by equals in the new rows; -1 when that buddy is no
        // longer there.
        if ((saved = (Buddy)getFromContext(LOCK)) != null) {
            putToContext(LOCK);
            int selectedIndex;
            int i = 0;
            Buddy key;
            Buddy[] buddies;
            key = saved;
            buddies = this.entries;
            selectedIndex = -1;

            for (i = 0; i < buddies.length; i++) {
                if (key.equals(buddies[i])) {
                    selectedIndex = i;

                    break;
                }
            }

            // Set before initializeList so the rebuilt list can apply it.
            entryList.setPendingSelection(selectedIndex);
        }

        entryList.initializeList();

        markDirty();
        flush();
    }

    /**
     * Handles selections from the menu.
     */
    public final void onSelection(MenuItem item) {
        if (item == null) {
            return;
        }
        if (item == refreshCommand) {
            entryList.refreshSearch();
            return;
        }

        if (item == viewCommand) {
            // Resends the contact request with empty text, then shows notice 181 with the skype
            // name.
            getConfig().resendContactRequest(selectedEntry, "");
            MessageDialog dialog;
            dialog = new MessageDialog((short) 15, LocalizedText.formatString((short) 181, selectedEntry.skypeName),
                    (short) 150, (short) -1, new StartupListener(), null);
            dialog.resetTimeout();
            openScreen(dialog);
            return;
        }

        // Style -1 items are the availability choices; the value is sent only when it differs from
        // the current one.
        if (item.style == -1) {
            int oldMode = getConfig().getOwnProfile().fontSize;
            int mode = oldMode;

            if (item == typeFilterOne) {
                mode = 2;
            } else if (item == typeFilterTwo) {
                mode = 3;
            } else if (item == typeFilterThree) {
                mode = 5;
            } else if (item == typeFilterFour) {
                mode = 6;
            }

            if (oldMode != mode) {
                getConfig().setOwnAvailability(mode);
            }

            return;
        }

        if (item.style == -2) {
            if (item == infoCommand) {
                replaceScreen(new AddContactScreen());
            } else if (item == moveCommand) {
                openScreen(new YesNoDialog((short) 17, LocalizedText.formatString((short) 19, selectedEntry.getDisplayName()), new BlockContactAction(selectedEntry)));
            } else if (item == propertiesCommand) {
                showDialog(new UnblockContactAction(selectedEntry));
            } else if (item == renameCommand) {
                openScreen(new YesNoDialog((short) 57, LocalizedText.formatString((short) 177, selectedEntry.getDisplayName()), new RemoveBuddyAction(selectedEntry)));
            } else if (item == shareCommand && selectedEntry != null) {
                showAlert((short) 160, new BuddyPropertyListener(selectedEntry));
            }

            return;
        }

        if (item == myProfileCommand) {
            replaceScreen(new MyProfileForm());
            return;
        }

        if (item == myCreditCommand) {
            showAlert((short) 110, new BalanceRequest());
            return;
        }

        // closeCommand counts only with a selection. A blank or whitespace-only chat label is
        // replaced by the contact's display name before the chat opens.
        if (item == detailsCommand || (item == closeCommand && selectedEntry != null)) {
            Chat contact;
            contact = getConfig().getContact(selectedEntry);

            if (contact.label.trim().length() == 0) {
                contact.label = selectedEntry.getDisplayName();
            }

            replaceScreen(new ChatView(contact));
            return;
        }

        // The call itself goes through the navigator, for the selected entry.
        if (item == callCommand || item == openCommand) {
            getNavigator().placeCallToContact(selectedEntry);
            return;
        }
    }

    /**
     * Server notices 9 and 10: every sub-screen is removed, then notice 148 is shown.
     */
    public final void onInit() {
        switchTo(ROOT_LEVEL);
        openScreen(new NoticeDialog((short) 148));
    }
    // ==============
    // LISTENER EVENT
    // ==============
    public final void onBuddyBlocked(Buddy buddy) {
        // Blocked, unblocked and removed each show a message dialog naming the buddy, with a
        // StartupListener and a reset timeout.
        MessageDialog dialog;
        dialog = new MessageDialog((short) 67, LocalizedText.formatString((short) 68, buddy.getDisplayName()),
                (short) 150, (short) -1, new StartupListener(), null);
        dialog.resetTimeout();
        openScreen(dialog);
    }

    public final void onBuddyUnblocked(Buddy buddy) {
        MessageDialog dialog;
        dialog = new MessageDialog((short) 66, LocalizedText.formatString((short) 70, buddy.getDisplayName()),
                (short) 150, (short) -1, new StartupListener(), null);
        dialog.resetTimeout();
        openScreen(dialog);
    }

    public final void onRemoved(Buddy buddy) {
        MessageDialog dialog;
        dialog = new MessageDialog((short) 50, LocalizedText.formatString((short) 176, buddy.getDisplayName()),
                (short) 150, (short) -1, new StartupListener(), null);
        dialog.resetTimeout();
        openScreen(dialog);
    }

    // =======================
    // SEARCH/FILTER FUNCTIONS
    // =======================
    /**
     * Leaves filter mode and shows all entries again.
     */
    public final void refresh() {
        // Clears the flag before onMessage so the store's entries are shown again, not only stored
        // as corpus.
        filterActive = false;
        onMessage(getConfig().getContactList());
        updateSoftKeys();
    }

    /**
     * Returns the search corpus.
     */
    public final Object[] getItems() {
        return filteredEntries;
    }

    public final void setItems(Vector vector) {
        Buddy[] list;
        list = new Buddy[vector.size()];
        vector.copyInto(list);

        // An empty result clears the selection before the rows change.
        if (list.length == 0) {
            setSelectedIndex(-1);
        }

        // Set before applyEntries so later onMessage calls keep these rows.
        filterActive = true;
        entryList.resetScroll();
        applyEntries(list);
        updateSoftKeys();
    }

    private void updateSoftKeys() {
        int state;
        state = selectedEntry == null ? -1 : selectedEntry.availability;

        // In filter mode without a clear key, the right soft key becomes refresh, the way out of
        // the filter.
        if (filterActive && !keyMap.hasClearKey()) {
            setCommands(leftSoftKey, refreshCommand);

            return;
        }

        if (selectedEntry != null) {
            // Availability 10 or 8 always gets openCommand; other usable states follow
            // softKeyMode.
            if (state == 10 || state == 8) {
                setCommands(leftSoftKey, openCommand);

                return;
            }

            if (state != 9 && state != 11) {
                setCommands(leftSoftKey, softKeyMode == 0 ? openCommand : closeCommand);

                return;
            }
        }

        // No selection, or availability 9 or 11, leaves the right soft key empty.
        setCommands(leftSoftKey, null);
    }


}
