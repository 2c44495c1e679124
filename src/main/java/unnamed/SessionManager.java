package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The session: owns the contact list, the events and the own profile, and creates the
 * ProtocolHandler (with its WorkerThread and ProtocolConnection) that fills them. The handler
 * reports packets back through the store methods here and to the listener (MainCanvas) directly.
 */
public final class SessionManager extends Session {
    private final ClientListener listener;
    private final AbstractSettings settings;
    private final TimeoutSlots slots;
    private final ProtocolHandler handler;
    private final EntryStore outgoing;
    private final ItemList storage;
    private ItemInfo buffer;
    /**
     * The directory search in progress, null when none.
     */
    ResultList pendingTransfer;
    /**
     * The user name of the last sign-in or registration.
     */
    private String userName;
    /**
     * Local ids for chats the server has not created yet count down from -1, so they never clash
     * with the server's positive chat ids.
     */
    private int localChatId = 0;

    public SessionManager(ClientListener listener, ServerSettings serverSettings, AbstractSettings settings, ConnectionHandler connectionHandler) {
        this.listener = listener;
        this.settings = settings;
        this.outgoing = new EntryStore();
        this.storage = new ItemList();
        this.buffer = new ItemInfo();
        this.slots = new TimeoutSlots();
        this.handler = new ProtocolHandler(this, this.slots, serverSettings, settings, connectionHandler, listener);
    }

    // ---- data

    public final ItemInfo getOwnProfile() {
        return this.buffer;
    }

    public final EntryStore getContactList() {
        return this.outgoing;
    }

    public final ItemList getEvents() {
        return this.storage;
    }

    public final DialOutHandler getDialOutHandler() {
        return this.handler.extensionHandler;
    }

    final String getSelfName() {
        return this.buffer.label;
    }

    public final Vector getMembers(Chat chat) {
        Vector members = new Vector();
        Enumeration names = chat.getMemberNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            Buddy buddy;
            if ((buddy = this.outgoing.getEntry(name)) == null) {
                buddy = new Buddy(name, 0, 0);
            }
            members.addElement(buddy);
        }
        return members;
    }

    public final Chat getContact(Buddy buddy) {
        String self = getSelfName();
        Chat chat;
        if ((chat = this.storage.getContactByName(new StringBuffer().append(self).append(' ').append(buddy.skypeName).toString())) != null) {
            return chat;
        }
        chat = new Chat(--this.localChatId);
        chat.setChatType(2);
        chat.putMember(self, Chat.removedMarker);
        chat.putMember(buddy.skypeName, Chat.removedMarker);
        chat.label = buddy.getDisplayName();
        this.storage.addItem(chat);
        this.storage.sort();
        this.handler.sendNoticeTo(buddy.skypeName, chat);
        return chat;
    }

    // ---- called by ProtocolHandler

    /**
     * Runs before the contact takes its new availability: a move into or out of the blocked
     * states, and a deletion (99), are reported. A deleted contact leaves the list.
     */
    final void onStateChanged(Buddy buddy, int oldAvailability, int availability) {
        if (oldAvailability == availability) {
            return;
        }
        if (availability == 99) {
            this.outgoing.removeEntry(buddy);
            this.listener.onRemoved(buddy);
        } else if (!Buddy.isBlocked(oldAvailability) && Buddy.isBlocked(availability)) {
            this.listener.onBuddyBlocked(buddy);
        } else if (Buddy.isBlocked(oldAvailability) && !Buddy.isBlocked(availability)) {
            this.listener.onBuddyUnblocked(buddy);
        }
    }

    /**
     * The own availability (command 3; 14 while the connection is being restored).
     */
    final void setProfileState(int availability) {
        this.buffer.fontSize = availability;
        this.listener.onCode(availability);
    }

    /**
     * Signed out with a reason: the session's data is dropped.
     */
    final void setProfileState(int reason, Hashtable info) {
        clearData();
        this.listener.notifyCount(reason, info);
    }

    /**
     * Registration failed.
     */
    final void reportError(int code, Hashtable info) {
        this.listener.notifyChange(code, info);
    }

    /**
     * Signed in: the data of an earlier session is dropped first.
     */
    final void restoreSession(boolean retryable, Hashtable info) {
        clearData();
        this.listener.notifyFlagged(retryable, info);
    }

    /**
     * The connection came back after a reconnect.
     */
    final void restoreSessionFull(boolean newSession, boolean silent, Hashtable info) {
        this.listener.notifyOptions(newSession, silent, info);
    }

    /**
     * Registered and signed in.
     */
    final void restoreSessionFromState(Hashtable info) {
        clearData();
        this.listener.notifyProperties(info);
    }

    /**
     * The connection is lost and about to be rebuilt: a running search cannot finish.
     */
    final void shutdown() {
        this.pendingTransfer = null;
    }

    /**
     * A new chat without a label is labelled with its other members' names.
     */
    final void addConversationItem(TimestampedEntity entry) {
        if (entry instanceof Chat && entry.label.trim().length() == 0) {
            StringBuffer names = new StringBuffer();
            Enumeration e = ((Chat) entry).getMemberNames();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                if (name.equals(getSelfName())) {
                    continue;
                }
                Buddy buddy = this.outgoing.getEntry(name);
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(buddy == null ? name : buddy.getDisplayName());
            }
            entry.label = names.toString();
        }
        this.storage.addItem(entry);
    }

    final void addSlot(Slot slot) {
        this.storage.addItem(slot);
    }

    private void clearData() {
        this.outgoing.clear();
        this.storage.clearItems();
        this.buffer = new ItemInfo();
        if (this.userName != null) {
            this.buffer.setLabel(this.userName);
        }
        this.pendingTransfer = null;
    }

    // ---- sign-in, registration, sign-out

    public final void login(String userName, String password, boolean login) {
        this.userName = userName;
        this.handler.login(userName, password, login);
    }

    /**
     * A stored credential that cannot be read is dropped and the sign-in reported as failed.
     */
    public final void loginWithStoredCredential(String userName, boolean login) {
        this.userName = userName;
        byte[] data = this.settings.readBytes((byte) 8);
        Packet credential = null;
        try {
            if (data != null && data.length > 0) {
                credential = Packet.parse(data, 0);
            }
        } catch (IOException e) {
        }
        if (credential == null) {
            clearCredentials();
            this.listener.notifyUpdate(0, null);
            return;
        }
        this.handler.loginWithCredential(credential, login);
    }

    public final void registerUser(String userName, String password, String email, String fullName) {
        this.userName = userName;
        // The handler's third argument goes out as attribute 66 (e-mail), the fourth as 9 (name).
        this.handler.sendRegistration(userName, password, email, fullName);
    }

    public final boolean cancelLogin() {
        return this.handler.cancelLogin();
    }

    public final boolean cancelRegistration() {
        return this.handler.cancelRegistration();
    }

    public final boolean isLoggedIn() {
        return this.handler.isLoggedIn();
    }

    /**
     * The credential (key 8) is stored with the user name it belongs to (key 9).
     */
    public final boolean hasStoredPassword(String userName) {
        String owner = this.settings.readString((byte) 9, null);
        byte[] data = this.settings.readBytes((byte) 8);
        return userName != null && owner != null && data != null && data.length > 0 && MessageNotice.equalsIgnoreCase(owner, userName);
    }

    public final void clearCredentials() {
        try {
            this.settings.writeString((byte) 9, "");
            this.settings.writeBytes((byte) 8, new byte[0]);
        } catch (StorageFullException e) {
        }
    }

    public final void logout() {
        this.handler.logout();
    }

    public final void enterBackground(long delay) {
        this.handler.enterBackground(delay);
    }

    public final void leaveBackground() {
        this.handler.leaveBackground();
    }

    // ---- own profile and settings

    public final void setOwnAvailability(int availability) {
        this.handler.sendAck(availability);
    }

    public final boolean saveProfile(ItemInfo edited) {
        // The handler sends the first argument's fields where they differ from the second's.
        return this.handler.sendProfileUpdate(edited, this.buffer);
    }

    public final boolean cancelProfileUpdate() {
        return this.slots.clearValue(7);
    }

    public final void setVibration(byte value) {
        this.handler.sendStatus(value);
    }

    // ---- contacts

    public final int addContactByName(String userName, String text) {
        if (MessageNotice.equalsIgnoreCase(userName, getSelfName())) {
            return 1;
        }
        if (this.outgoing.containsTitle(userName)) {
            return 2;
        }
        this.handler.sendLoginCredentials(userName, text);
        return 0;
    }

    public final void resendContactRequest(Buddy buddy, String text) {
        this.handler.sendPrivateMessage(buddy.skypeName, text);
    }

    /**
     * Grants the request (attribute 31 = 1) and asks for the contact list again.
     */
    public final void acceptContactRequest(AccountInfo request) {
        this.handler.sendJoinAndSync(request.username);
        removeEvent(request);
    }

    /**
     * Blocks (attribute 31 = 2) or only denies (0).
     */
    public final void declineContactRequest(AccountInfo request, boolean block) {
        if (block) {
            this.handler.sendJoinChannel(request.username);
        } else {
            this.handler.sendPartChannel(request.username);
        }
        removeEvent(request);
    }

    private void removeEvent(TimestampedEntity entry) {
        this.storage.removeItem(entry);
        this.listener.onNotify(this.storage);
    }

    public final void addPhoneContact(String number, String name) {
        this.handler.sendLoginNick(number, name);
    }

    public final void removeBuddy(Buddy buddy) {
        this.handler.sendUnsubscribe(buddy.index);
    }

    public final void requestProperties(Buddy buddy) {
        this.handler.sendSubscribe(buddy.index);
    }

    public final void requestBalance() {
        this.handler.sendRefresh();
    }

    public final void blockContact(Buddy buddy) {
        this.handler.sendJoinChannel(buddy.skypeName);
    }

    public final void unblockContact(Buddy buddy) {
        this.handler.sendTrustJoin(buddy.skypeName);
    }

    // ---- directory search

    public final void startSearch(String query) {
        this.pendingTransfer = null;
        this.handler.sendAccountName(query);
    }

    public final void requestMoreResults() {
        if (this.pendingTransfer != null) {
            this.handler.sendSetLimit(this.pendingTransfer.getId());
        }
    }

    public final boolean stopSearch() {
        boolean running = this.slots.clearValue(8);
        if (this.pendingTransfer != null) {
            this.handler.sendSetPresence(this.pendingTransfer.getId());
            this.pendingTransfer = null;
        }
        return running;
    }

    // ---- chats

    /**
     * Opening a chat reads it: the read marker moves to the newest message. The server pushes
     * messages as they come, so nothing is waited for.
     */
    public final boolean chatViewOpened(Chat chat) {
        chat.setPinned(false);
        markRead(chat);
        return false;
    }

    /**
     * Closing the chat view reads it too; later messages count as unread again.
     */
    public final void chatViewClosed(Chat chat) {
        chat.setPinned(true);
        markRead(chat);
        this.listener.onNotify(this.storage);
    }

    /**
     * Sends the read marker (command 63, attribute 115 = 0 keeps the chat listed).
     */
    private void markRead(Chat chat) {
        chat.setUnreadCount(0);
        chat.setLevel(chat.getStatus());
        if (chat.getSerial() > 0) {
            this.handler.sendChannelUpdateNow(chat);
        }
    }

    public final void sendChatMessage(Chat chat, String text) {
        BaseMessage message = newMessage(3);
        message.setTitle(text);
        send(chat, message);
    }

    public final void setChatTopic(Chat chat, String topic) {
        chat.setDisplayName(topic);
        BaseMessage message = newMessage(5);
        message.setTitle(topic);
        send(chat, message);
    }

    public final void assignMembers(Chat chat, Buddy[] buddies) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < buddies.length; i++) {
            if (names.length() > 0) {
                names.append(' ');
            }
            names.append(buddies[i].skypeName);
            chat.putMember(buddies[i].skypeName, Chat.removedMarker);
        }
        if (names.length() == 0) {
            return;
        }
        BaseMessage message = newMessage(1);
        message.setValue(names.toString());
        send(chat, message);
    }

    /**
     * A chat the server has not created yet is only marked closed; command 68 then sends the
     * leave.
     */
    public final void leaveChat(Chat chat) {
        if (chat.getSerial() > 0) {
            this.handler.sendChannelRemove(chat);
            this.storage.removeItem(chat);
        } else {
            chat.setClosed(true);
        }
        this.listener.onNotify(this.storage);
    }

    private BaseMessage newMessage(int code) {
        BaseMessage message = new BaseMessage();
        message.setCode((short) code);
        message.setName(getSelfName());
        return message;
    }

    /**
     * The server does not echo own entries, so they are added to the chat here and reported as
     * an update. They go out at once when the chat's info is known, else they wait in its queue
     * for command 62.
     */
    private void send(Chat chat, BaseMessage message) {
        chat.insertSorted(message);
        chat.setTimestamp(message.timestamp);
        if (chat.isFlagged()) {
            this.handler.sendChannelEntry(chat, message);
        } else {
            chat.addPending(message);
        }
        this.storage.sort();
        this.listener.onEntryState(chat, false);
    }
}
