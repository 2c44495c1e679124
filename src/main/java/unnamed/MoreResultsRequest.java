package unnamed;

/**
 * Asks the server for the next results of the running search (command 52). The results arrive at
 * the search screen through onSession. attach must run before onShow.
 */
public final class MoreResultsRequest implements ResettableTask {
    private Session session;

    public final void onShow() {
        this.session.requestMoreResults();
    }

    /**
     * Cancelled from the progress screen: the search is stopped.
     */
    public final void restart() {
        this.session.stopSearch();
    }

    public final void attach(MainCanvas controller, AbstractSettings settings, Session session) {
        this.session = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
