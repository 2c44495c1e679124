package unnamed;

import java.util.Hashtable;

/**
 * Callbacks the session raises. The comment names the event each one reports; the implementers
 * (MainCanvas, BaseScreen) trace the same names.
 */
public interface ClientListener {

    // server error kinds 9 and 10
    void onInit();

    // own availability changed
    void onCode(int availability);

    // avatar received
    void onMove(Buddy buddy, int width, int height);

    // buddy blocked
    void onBuddyBlocked(Buddy buddy);

    // buddy deleted
    void onRemoved(Buddy buddy);

    // buddy properties (details) received
    void onTyped(Buddy buddy);

    // buddy unblocked
    void onBuddyUnblocked(Buddy buddy);

    // contact list updated
    void onMessage(EntryStore store);

    // chat messages received
    void onAttached(Chat chat);

    // chat type changed (dialog to multi-chat)
    void onChanged(Chat chat);

    void onReset();

    // connection restored after a reconnect
    void notifyOptions(boolean newSession, boolean silent, Hashtable info);

    // search finished without results
    void onSearchNoResults();

    // credit balance
    void onLabel(String balance, int value);

    // event list changed
    void onNotify(ItemList events);

    // new event (chat, contact request, slot)
    void onEntry(TimestampedEntity entry);

    // event updated; notify is true when it turned valid (unread)
    void onEntryState(TimestampedEntity entry, boolean notify);

    // dial-out gateway number updated
    void onKeyValue(String key, String number);

    // contact details timed out
    void onFlush();

    // chat messages timed out
    void onDetached(Chat chat);

    // credit balance timed out
    void onClear();

    // logged out with a reason
    void notifyCount(int reason, Hashtable info);

    // login failed
    void notifyUpdate(int code, Hashtable info);

    // login succeeded
    void notifyFlagged(boolean retryable, Hashtable info);

    void onRetry();

    // own profile saved
    void onOwnProfileSaved();

    // registration failed
    void notifyChange(int code, Hashtable info);

    // registration succeeded
    void notifyProperties(Hashtable info);

    // dial-out number request failed
    void onCodeNotice(int code, Identity identity, String number);

    // own profile update refused
    void onOwnProfileRefused();

    // own profile update timed out
    void onOwnProfileTimeout();

    // search results
    void onSession(ResultList results);

    // dial-out number to call
    void onNotice(Identity identity, String number);

    // a user left a chat
    void onUserLeftChat(Chat chat);
}
