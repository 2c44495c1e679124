package unnamed;

import java.util.Vector;

/**
 * What screens and tasks ask of the signed-in session: its data (own profile, contact list,
 * events, dial-out) and the requests they send to the server. SessionManager implements it on
 * top of ProtocolHandler.
 */
public abstract class Session {

    // ---- data

    /**
     * The own profile: user name, full name, phone numbers and own availability (fontSize).
     */
    public abstract ItemInfo getOwnProfile();

    /**
     * The contact list.
     */
    public abstract EntryStore getContactList();

    /**
     * The events: chats, contact requests and slots, newest first.
     */
    public abstract ItemList getEvents();

    /**
     * The dial-out handler that places calls.
     */
    public abstract DialOutHandler getDialOutHandler();

    /**
     * The chat's members as contacts; members not in the contact list get a new Buddy.
     */
    public abstract Vector getMembers(Chat chat);

    /**
     * The dialog with this contact; a new one is created (command 67) when there is none.
     */
    public abstract Chat getContact(Buddy buddy);

    // ---- sign-in, registration, sign-out

    /**
     * Signs in with a password (command 28).
     */
    public abstract void login(String userName, String password, boolean login);

    /**
     * Signs in with the stored credential of this user (command 28 with attribute 118).
     */
    public abstract void loginWithStoredCredential(String userName, boolean login);

    /**
     * Creates an account (command 29).
     */
    public abstract void registerUser(String userName, String password, String email, String fullName);

    /**
     * Cancels a running sign-in; true when one was running, its end is then reported as 1000.
     */
    public abstract boolean cancelLogin();

    /**
     * Cancels a running registration; true when one was running, its end is then reported as
     * 1000.
     */
    public abstract boolean cancelRegistration();

    public abstract boolean isLoggedIn();

    public abstract boolean hasStoredPassword(String userName);

    /**
     * Forgets the stored credential, so the next start asks for the password.
     */
    public abstract void clearCredentials();

    /**
     * Signs out (command 35).
     */
    public abstract void logout();

    /**
     * Going to the background: the connection is released after the delay (0 at once).
     */
    public abstract void enterBackground(long delay);

    /**
     * Back in the foreground.
     */
    public abstract void leaveBackground();

    // ---- own profile and settings

    /**
     * Sets the own availability (command 2).
     */
    public abstract void setOwnAvailability(int availability);

    /**
     * Sends the changed fields of the edited profile (command 31); false when nothing changed.
     */
    public abstract boolean saveProfile(ItemInfo edited);

    /**
     * Cancels a running profile update; true when one was running.
     */
    public abstract boolean cancelProfileUpdate();

    /**
     * Sends the vibration setting (command 31, attributes 55 and 56).
     */
    public abstract void setVibration(byte value);

    // ---- contacts

    /**
     * Adds a contact by user name with a request text: 0 sent, 1 the own name, 2 already a
     * contact.
     */
    public abstract int addContactByName(String userName, String text);

    /**
     * Sends the authorisation request to a pending contact again.
     */
    public abstract void resendContactRequest(Buddy buddy, String text);

    /**
     * Accepts a contact request.
     */
    public abstract void acceptContactRequest(AccountInfo request);

    /**
     * Declines a contact request, and blocks its sender when block is set.
     */
    public abstract void declineContactRequest(AccountInfo request, boolean block);

    /**
     * Adds a phone-number contact, with an optional name.
     */
    public abstract void addPhoneContact(String number, String name);

    /**
     * Removes a contact from the list.
     */
    public abstract void removeBuddy(Buddy buddy);

    /**
     * Asks for a contact's details; they arrive through onTyped, or onFlush on timeout.
     */
    public abstract void requestProperties(Buddy buddy);

    /**
     * Asks for the credit balance; it arrives through onLabel, or onClear on timeout.
     */
    public abstract void requestBalance();

    /**
     * Blocks a contact.
     */
    public abstract void blockContact(Buddy buddy);

    /**
     * Unblocks a contact.
     */
    public abstract void unblockContact(Buddy buddy);

    // ---- directory search

    /**
     * Starts a search (command 49).
     */
    public abstract void startSearch(String query);

    /**
     * Asks for the next results of the running search.
     */
    public abstract void requestMoreResults();

    /**
     * Stops the running search; true when one was running.
     */
    public abstract boolean stopSearch();

    // ---- chats

    /**
     * A chat view opens the chat, which marks it read. True would mean its messages are still
     * being fetched (they then arrive through onAttached, or onDetached on timeout).
     */
    public abstract boolean chatViewOpened(Chat chat);

    /**
     * The chat view closes: every message counts as read.
     */
    public abstract void chatViewClosed(Chat chat);

    /**
     * Sends a text to the chat.
     */
    public abstract void sendChatMessage(Chat chat, String text);

    /**
     * Sets the chat's topic.
     */
    public abstract void setChatTopic(Chat chat, String topic);

    /**
     * Adds contacts to the chat.
     */
    public abstract void assignMembers(Chat chat, Buddy[] buddies);

    /**
     * Leaves the chat.
     */
    public abstract void leaveChat(Chat chat);
}
