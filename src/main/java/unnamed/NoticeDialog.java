package unnamed;

/**
 * A short notice shown over the current screen as a sub-screen. It goes away after the 5000 ms
 * timeout that resetTimeout sets, or earlier through its single command (text 150).
 */
public final class NoticeDialog extends MessageDialog {

    public NoticeDialog(short textId) {
        super((short) -1, textId, (short) 150, (short) -1, new StartupListener(), null);
        resetTimeout();
    }

    public NoticeDialog(String text) {
        super((short) -1, text, (short) 150, (short) -1, new StartupListener(), null);
        resetTimeout();
    }
}
