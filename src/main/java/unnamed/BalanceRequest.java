package unnamed;

/**
 * Asks the server for the credit balance (command 4, answered by 5 through onLabel). With a
 * screen, the balance goes to that screen's onLabel; without one, it is shown in a dialog over
 * the progress screen the task was started with. A timeout (onClear) ends the request.
 */
public final class BalanceRequest extends ClientListenerAdapter implements ResettableTask {
    private final BaseScreen listener;
    private MainCanvas navigator;
    private Session session;
    private boolean finished;

    public BalanceRequest() {
        this(null);
    }

    public BalanceRequest(BaseScreen listener) {
        this.listener = listener;
    }

    public final void onShow() {
        this.session.requestBalance();
    }

    public final void restart() {
        this.finished = true;
        this.navigator.clearActionListener();
    }

    /**
     * Code 0 means no balance; any other code is formatted with the text as the amount.
     */
    public final void onLabel(String text, int code) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.navigator.clearActionListener();
        if (this.listener != null) {
            this.listener.onLabel(text, code);
            return;
        }
        this.navigator.clearScreen();
        String message = code == 0 ? LocalizedText.getString((short) 41) : LocalizedText.formatString((short) 79, TextUtil.formatVersion(code, text));
        this.navigator.scheduleScreen(new MessageDialog((short) 50, message, (short) 150, (short) -1, new StartupListener(), null));
    }

    public final void onClear() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.navigator.clearActionListener();
        if (this.listener == null) {
            this.navigator.clearScreen();
            this.navigator.showInfo(null);
        }
    }

    public final void attach(MainCanvas context, AbstractSettings settings, Session session) {
        this.navigator = context;
        this.session = session;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
