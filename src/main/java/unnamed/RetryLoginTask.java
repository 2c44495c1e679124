package unnamed;

/**
 * Signs in again with the given credentials: closes the dialog or progress screen it runs from and
 * starts a new LoginAction (request 204). attach must run before onShow.
 */
public final class RetryLoginTask implements ResettableTask {
    private final String userName;
    private final String password;
    private MainCanvas screen;

    public RetryLoginTask(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public final void onShow() {
        this.screen.clearScreen();
        this.screen.sendRequest(1, (short) 204, new LoginAction(this.userName, this.password, true));
    }

    /**
     * Nothing is pending before onShow, so there is nothing to cancel.
     */
    public final void restart() {
    }

    public final void attach(MainCanvas screen, AbstractSettings settings, Session session) {
        this.screen = screen;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
