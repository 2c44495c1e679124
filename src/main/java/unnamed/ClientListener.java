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
    void onAdded(Buddy buddy);

    // buddy deleted
    void onRemoved(Buddy buddy);

    // buddy properties (details) received
    void onTyped(Buddy buddy);

    // buddy unblocked
    void onUpdated(Buddy buddy);

    // contact list updated
    void onMessage(EntryStore store);

    // chat messages received
    void onAttached(Contact2 chat);

    // chat type changed (dialog to multi-chat)
    void onChanged(Contact2 chat);

    void onReset();

    // connection restored after a reconnect
    void notifyOptions(boolean newSession, boolean silent, Hashtable info);

    // search finished without results
    void onClose();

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
    void onDetached(Contact2 chat);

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
    void onPause();

    // registration failed
    void notifyChange(int code, Hashtable info);

    // registration succeeded
    void notifyProperties(Hashtable info);

    // dial-out number request failed
    void onCodeNotice(int code, Identity identity, String number);

    // own profile update refused
    void onResume();

    // own profile update timed out
    void onStop();

    // search results
    void onSession(ResultList results);

    // dial-out number to call
    void onNotice(Identity identity, String number);

    // a user left a chat
    void onContactAdded(Contact2 chat);
}
