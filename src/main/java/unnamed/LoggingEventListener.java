package unnamed;

import java.util.Hashtable;

/**
 * Base listener whose callbacks only build a trace string and drop it; nothing is stored or
 * forwarded. Subclasses can override only the non-final callbacks.
 */
public abstract class LoggingEventListener
        implements ClientListener, Lifecycle {

    /**
     * onInit, onReset, onClose, onPause, onResume, onStop and onRetry are final and empty, so a
     * subclass cannot react to them.
     */
    public final void onInit() {

    }


    /**
     * Each trace names its event in its own words, which differ from the method name, e.g. onCode
     * prints availabilityChanged.
     */
    public final void onCode(int availability) {

        new StringBuffer().append("availabilityChanged(").append(availability).append(")").toString();
    }

    public final void onMove(final Buddy entry,
                             final int changeType,
                             final int startIndex) {

        // A null argument appends "null" rather than throwing.
        new StringBuffer().append("avatarReceived(").append(entry).append(", ").append(changeType)
                .append(",").append(startIndex).append(")").toString();
    }

    public final void onAdded(final Buddy entry) {

        new StringBuffer().append("buddyBlocked(").append(entry).append(")").toString();
    }

    public final void onRemoved(final Buddy entry) {

        new StringBuffer().append("buddyDeleted(").append(entry).append(")").toString();

    }

    /**
     * Not final, unlike its neighbours, so a subclass may replace this trace.
     */
    public void onTyped(final Buddy entry) {

        new StringBuffer().append("buddyPropertiesUpdated(").append(entry).append(")").toString();
    }

    public final void onUpdated(final Buddy entry) {

        new StringBuffer().append("buddyUnblocked(").append(entry).append(")").toString();

    }

    public final void onMessage(final EntryStore buddylist) {

        new StringBuffer().append("buddylistUpdated(").append(buddylist).append(")").toString();

    }

    public final void onAttached(final Contact2 contact) {

        new StringBuffer().append("chatMessagesUpdated(").append(contact).append(")").toString();

    }

    public final void onChanged(final Contact2 contact) {

        new StringBuffer().append("chatTypeChanged(").append(contact).append(")").toString();

    }

    public final void onReset() {

    }

    /**
     * dumpTable runs on every call even though the result is dropped, so large tables cost time
     * here.
     */
    public final void notifyOptions(boolean hasCredits,
                                    boolean result,
                                    Hashtable data) {

        new StringBuffer().append("connectionRestored(").append(hasCredits)
                .append(", ").append(result).append(", ")
                .append(SortUtil.dumpTable(data)).append(")").toString();

    }

    public final void onClose() {

    }

    /**
     * Overridable, as are onFlush, onClear, onCodeNotice and onNotice.
     */
    public void onLabel(String labelKind, int newValue) {

        new StringBuffer().append("creditBalanceUpdated(").append(labelKind).append(", ").append(newValue)
                .append(")").toString();
    }

    public final void onNotify(final ItemList eventList) {

        new StringBuffer().append("eventlistUpdated(").append(eventList).append(")").toString();

    }

    public final void onEntry(final TimestampedEntity contact) {

        new StringBuffer().append("eventReceived(").append(contact).append(")").toString();

    }

    public final void onEntryState(final TimestampedEntity contacts,
                                   final boolean locked) {

        new StringBuffer().append("eventUpdated(").append(contacts).append(", ").append(locked).append(")")
                .toString();

    }

    public final void onKeyValue(String oldProxyKey, String newProxyKey) {

        new StringBuffer().append("gatewayNumberUpdated(").append(oldProxyKey).append(", ").append(newProxyKey)
                .append(")").toString();

    }

    /**
     * Empty and overridable; any behaviour comes from a subclass.
     */
    public void onFlush() {

    }

    public final void onDetached(final Contact2 contact) {

        new StringBuffer().append("gettingChatMessagesTimeout(").append(contact).append(")").toString();
    }

    public void onClear() {

    }


    /**
     * notifyCount, notifyUpdate, notifyFlagged, notifyProperties and notifyChange are overridable
     * and receive the response tables.
     */
    public void notifyCount(final int reasonCode,
                            final Hashtable responseProps) {

        new StringBuffer().append("loggedout(").append(reasonCode)
                .append(", ").append(SortUtil.dumpTable(responseProps)).append(")").toString();
    }

    public void notifyUpdate(final int errorCode,
                             final Hashtable failProps) {

        new StringBuffer().append("loginFailed(").append(errorCode)
                .append(", ").append(SortUtil.dumpTable(failProps)).append(")").toString();
    }


    public void notifyFlagged(final boolean old,
                              final Hashtable info) {

        new StringBuffer().append("loginSuccess(").append(old).append(",").append(SortUtil.dumpTable(info))
                .append(")").toString();

    }

    public final void onPause() {
    }

    public void notifyProperties(final Hashtable success) {

        new StringBuffer().append("registerUserSuccess(").append(SortUtil.dumpTable(success)).append(")")
                .toString();
    }

    public void notifyChange(final int errorCode,
                             final Hashtable failProps) {

        new StringBuffer().append("registerUserFailed(").append(errorCode)
                .append(", ").append(SortUtil.dumpTable(failProps)).append(")").toString();

    }

    public void onCodeNotice(int errorType,
                             Identity errorOptionalResponse,
                             String currentNumber) {

        new StringBuffer().append("requestingDialoutNumberFailed(").append(errorType)
                .append(", ").append(errorOptionalResponse).append(", ").append(currentNumber).append(")")
                .toString();

    }

    public final void onSession(final ResultList results) {

        new StringBuffer().append("searchResultsUpdated(").append(results).append(")").toString();

    }

    public final void onResume() {
    }

    public final void onStop() {

    }

    public void onNotice(Identity optionalResponse,
                         String number) {

        new StringBuffer().append("useDialOutNumber(").append(optionalResponse).append(", ").append(number)
                .append(")").toString();

    }

    public final void onContactAdded(final Contact2 contact) {

        new StringBuffer().append("userHasLeftChat(").append(contact).append(")").toString();
    }

    public final void onRetry() {

    }

}
