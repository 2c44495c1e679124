/*
 * Lists the members of a chat other than the user and offers actions on the chosen one. build
 * loads the members from the settings, drops the entry named selfName and keeps the rest in
 * contacts; the ListView reads rows through apply. setSelectedIndex decides which of the three
 * action items are visible and which commands show. getCommands hands those items, or a submenu
 * for the selected member, to the popup, and onSelection or the call key acts on the selected
 * member.
 */
package unnamed;

import java.util.Vector;

public final class ParticipantsScreen extends BaseScreen implements IndexListener, NavigationListener, RowSource {
    private final Chat account;
    private final String selfName;
    private MenuItem backItem;
    private MenuItem[] actionItems;
    private Buddy[] contacts;
    private ListView contactsModel;
    private MenuItem nudgeItem;
    private MenuItem chatItem;
    private MenuItem profileItem;
    private MenuItem menuItem;
    private IconRow header;
    private Buddy selectedContact;

    public ParticipantsScreen(final Chat account, final String selfName) {
        this.account = account;
        this.selfName = selfName;
    }

    public final void build(final MainCanvas controller) {
        this.header = new IconRow((short) 64);
        this.header.setChild(new TextRow((short) 244));
        this.nudgeItem = new MenuItem((short) 134, 1);
        this.nudgeItem.loadText();
        this.backItem = new MenuItem((short) 44, 6);
        this.menuItem = new MenuItem((short) 35);
        this.menuItem.loadText();
        this.chatItem = new MenuItem((short) 245);
        this.chatItem.loadText();
        this.profileItem = new MenuItem((short) 14);
        this.profileItem.loadText();
        actionItems = new MenuItem[]{
                this.menuItem,
                this.chatItem,
                this.profileItem
        };
        final Vector vContacts = this.getConfig().getMembers(this.account);
        // Only the first member whose name equals selfName is removed; the loop stops right after
        // removeElement, so the shifted indexes are never read.
        for (int i = 0; i < vContacts.size(); ++i) {
            final Buddy contact = (Buddy) vContacts.elementAt(i);
            if (contact.skypeName.equals(this.selfName)) {
                vContacts.removeElement(contact);
                break;
            }
        }
        this.contacts = new Buddy[vContacts.size()];
        vContacts.copyInto(this.contacts);
        this.contactsModel = new ListView(this);
        this.contactsModel.setSelectionListener(this);
        this.setTitleBar(this.header);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.contactsModel);
        // The left command appears only when the chat's own member count is above one; Back is
        // always there.
        this.setCommands(this.account.getMemberCount() > 1 ? this.nudgeItem : null, this.backItem);
        this.setCommandListener(this);
    }

    public final MenuItem[] getCommands(final MenuItem forItem) {
        if (forItem == this.menuItem) {
            return MenuItemFactory.createMenuItems(this.selectedContact);
        }
        // For any other item, the menu item is marked expandable when MenuItemFactory reports the
        // selected member as incomplete.
        this.menuItem.expandable = MenuItemFactory.isIncomplete(this.selectedContact);
        return this.actionItems;
    }

    public final ListRow apply(final ListRow dst, final int index) {
        if ((index < 0) || (index >= this.contacts.length)) {
            return null;
        }
        final AvatarListItem mi = (dst != null) ? ((AvatarListItem) dst) : new AvatarListItem(styleSource);
        mi.buddy = this.contacts[index];
        return mi;
    }

    public final int getRowCount() {
        return this.contacts.length;
    }

    public final void setSelectedIndex(final int selectedIndex) {
        // An out-of-range index clears the selection and removes the left command, so no action
        // can run on a member that is no longer selected.
        if ((selectedIndex < 0) || (selectedIndex >= this.contacts.length)) {
            this.selectedContact = null;
            this.setCommands(null, this.backItem);
            return;
        }
        this.selectedContact = this.contacts[selectedIndex];
        this.menuItem.visible = false;
        this.chatItem.visible = false;
        this.profileItem.visible = false;
        // A member in the contact list gets chatItem and any other member gets profileItem;
        // menuItem is added in both cases unless availability is 9. For example, an unlisted
        // member with availability 9 shows only profileItem.
        if (this.getConfig().getContactList().contains(this.selectedContact.skypeName)) {
            if (this.selectedContact.availability != 9) {
                this.menuItem.visible = true;
            }
            this.chatItem.visible = true;
        } else {
            if (this.selectedContact.availability != 9) {
                this.menuItem.visible = true;
            }
            this.profileItem.visible = true;
        }
        this.setCommands(this.nudgeItem, this.backItem);
    }

    protected final boolean interceptKey(final int code) {
        // The call key runs menuItem only while it is visible; otherwise the key is passed on.
        if (this.keyMap.isActionKey(code)) {
            if (this.menuItem.visible) {
                this.onCommand(this.menuItem);
                return true;
            }
            return false;
        }
        return false;
    }

    public final void onSelection(final MenuItem selectedItem) {
        // chatItem replaces this screen with the member's ProfileScreen, and profileItem replaces
        // it with a DialScreen for the member's name. menuItem places a call to the member without
        // leaving the screen.
        if (selectedItem == this.chatItem) {
            this.replaceScreen(new ProfileScreen(this.selectedContact));
            return;
        }
        if (selectedItem == this.profileItem) {
            this.replaceScreen(new DialScreen(this.selectedContact.skypeName, false));
        } else if (selectedItem == this.menuItem) {
            this.getNavigator().placeCallToContact(this.selectedContact);
        }
    }
}
