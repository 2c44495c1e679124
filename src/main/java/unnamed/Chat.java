package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One conversation. serial is the chat id (attribute 19; a local id until the server's command
 * 68 names the real one) and parent the request id sent as attribute 145. status is the number
 * of the newest message, level the read marker and unreadCount the number of unread messages.
 * The members are kept by name; messages are kept oldest first, and outgoing entries wait in a
 * queue until the chat's info (command 62) has arrived.
 */
public final class Chat extends TimestampedEntity {
    /**
     * The value every member name maps to.
     */
    public static final Object removedMarker = new Object();

    private int parent;
    private int chatType;
    private int status;
    private int level;
    private final int markedLevel = -1;
    private int unreadCount;
    private boolean flagged;
    private boolean visible;
    private boolean pinned = true;
    private boolean closed;
    private String displayName;
    private final Hashtable members = new Hashtable();
    private final Vector messages = new Vector();
    private final Vector pending = new Vector();

    public Chat(int serial) {
        this.serial = serial;
    }

    public final int getSerial() {
        return this.serial;
    }

    protected final void setSerial(int serial) {
        this.serial = serial;
    }

    public final int getParent() {
        return this.parent;
    }

    protected final void setParent(int parent) {
        this.parent = parent;
    }

    /**
     * The chat type: 2 a dialog, 4 a multi-chat.
     */
    public final int getChatType() {
        return this.chatType;
    }

    protected final void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public final int getStatus() {
        return this.status;
    }

    protected final void setStatus(int status) {
        this.status = status;
    }

    public final int getLevel() {
        return this.level;
    }

    protected final void setLevel(int level) {
        this.level = level;
    }

    /**
     * -1 unless a read marker is waiting to be sent.
     */
    public final int getMarkedLevel() {
        return this.markedLevel;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    protected final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Valid while it has unread messages.
     */
    public final boolean isValid() {
        return this.unreadCount > 0;
    }

    /**
     * Set once the chat's info (command 62) has arrived.
     */
    public final boolean isFlagged() {
        return this.flagged;
    }

    protected final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    protected final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Shown among the recent conversations.
     */
    public final boolean isEnabled() {
        return this.visible;
    }

    /**
     * True while no chat view shows this chat, so arriving messages count as unread.
     */
    public final boolean isPinned() {
        return this.pinned;
    }

    protected final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Left before the server had created it; command 68 then only sends the leave.
     */
    public final boolean isClosed() {
        return this.closed;
    }

    protected final void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The topic.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    protected final synchronized void clearMembers() {
        this.members.clear();
    }

    protected final synchronized void putMember(String name, Object value) {
        if (name != null && name.length() > 0) {
            this.members.put(name, value);
        }
    }

    protected final synchronized void removeMember(String name) {
        if (name != null) {
            this.members.remove(name);
        }
    }

    public final synchronized boolean hasMember(String name) {
        return name != null && this.members.containsKey(name);
    }

    /**
     * The number of members, the own name included.
     */
    public final synchronized int getMemberCount() {
        return this.members.size();
    }

    public final synchronized Enumeration getMemberNames() {
        return this.members.keys();
    }

    public final synchronized int getItemCount() {
        return this.messages.size();
    }

    public final synchronized BaseMessage getItem(int index) {
        if (index < 0 || index >= this.messages.size()) {
            return null;
        }
        return (BaseMessage) this.messages.elementAt(index);
    }

    /**
     * Keeps the messages ordered by time; a message goes after those with the same time.
     */
    protected final synchronized void insertSorted(BaseMessage message) {
        int i = this.messages.size();
        while (i > 0 && ((BaseMessage) this.messages.elementAt(i - 1)).timestamp > message.timestamp) {
            i--;
        }
        this.messages.insertElementAt(message, i);
    }

    protected final synchronized void addPending(BaseMessage message) {
        this.pending.addElement(message);
    }

    public final synchronized boolean hasPending() {
        return this.pending.size() > 0;
    }

    protected final synchronized BaseMessage pollPending() {
        BaseMessage message = (BaseMessage) this.pending.elementAt(0);
        this.pending.removeElementAt(0);
        return message;
    }

    public final String toString() {
        return new StringBuffer().append(this.serial).append(':').append(this.label).toString();
    }
}
