/*
 * Gives ClientListener and Lifecycle a base in which every callback body is empty, so a subclass
 * only writes the callbacks it needs. Most callbacks are final, which makes them no-ops for every
 * subclass. The overridable ones are onTyped, onLabel, onFlush, onClear, onCodeNotice, onNotice,
 * and the notifyCount, notifyUpdate, notifyFlagged, notifyProperties and notifyChange group. No
 * fields are kept, so calls may come in any order and any number of times.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Base listener whose callbacks are all empty; nothing is stored or
 * forwarded. Subclasses can override only the non-final callbacks.
 */
public abstract class ClientListenerAdapter
        implements ClientListener, Lifecycle {

    /**
     * onInit, onReset, onSearchNoResults, onOwnProfileSaved, onOwnProfileRefused,
     * onOwnProfileTimeout and onRetry are final and empty, so a subclass cannot react to them.
     */
    public final void onInit() {

    }


    /**
     * Final, like most callbacks here: availability codes, moves, block and unblock changes and
     * chat attach or detach events are dropped for every subclass.
     */
    public final void onCode(int availability) {

    }

    public final void onMove(final Buddy entry,
                             final int changeType,
                             final int startIndex) {

    }

    public final void onBuddyBlocked(final Buddy entry) {

    }

    public final void onRemoved(final Buddy entry) {

    }

    /**
     * Not final, unlike its neighbours, so a subclass may override it.
     */
    public void onTyped(final Buddy entry) {

    }

    public final void onBuddyUnblocked(final Buddy entry) {

    }

    public final void onMessage(final EntryStore buddylist) {

    }

    public final void onAttached(final Chat contact) {

    }

    public final void onChanged(final Chat contact) {

    }

    public final void onReset() {

    }

    /**
     * Final, so the options result and its data table are ignored and no subclass can intercept
     * them.
     */
    public final void notifyOptions(boolean hasCredits,
                                    boolean result,
                                    Hashtable data) {

    }

    public final void onSearchNoResults() {

    }

    public void onLabel(String labelKind, int newValue) {

    }

    public final void onNotify(final ItemList eventList) {

    }

    public final void onEntry(final TimestampedEntity contact) {

    }

    public final void onEntryState(final TimestampedEntity contacts,
                                   final boolean locked) {

    }

    public final void onKeyValue(String oldProxyKey, String newProxyKey) {

    }

    public void onFlush() {

    }

    public final void onDetached(final Chat contact) {

    }

    public void onClear() {

    }


    /**
     * Overridable and empty by default, so the Hashtable is never read here; an override that
     * reads it has to handle a null table on its own.
     */
    public void notifyCount(final int reasonCode,
                            final Hashtable responseProps) {

    }

    public void notifyUpdate(final int errorCode,
                             final Hashtable failProps) {

    }


    public void notifyFlagged(final boolean old,
                              final Hashtable info) {

    }

    public final void onOwnProfileSaved() {
    }

    public void notifyProperties(final Hashtable success) {

    }

    public void notifyChange(final int errorCode,
                             final Hashtable failProps) {

    }

    /**
     * Overridable, like onNotice below, which takes the same Identity and number without the error
     * type; both do nothing unless a subclass overrides them.
     */
    public void onCodeNotice(int errorType,
                             Identity errorOptionalResponse,
                             String currentNumber) {

    }

    public final void onSession(final ResultList results) {

    }

    public final void onOwnProfileRefused() {
    }

    public final void onOwnProfileTimeout() {

    }

    public void onNotice(Identity optionalResponse,
                         String number) {

    }

    public final void onUserLeftChat(final Chat contact) {

    }

    public final void onRetry() {

    }

}
