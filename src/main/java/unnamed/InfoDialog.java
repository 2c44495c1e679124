package unnamed;

public class InfoDialog extends MessageDialog {
    /**
     * The right soft key closes the dialog.
     */
    public final void onRight() {
        close();
    }

    private InfoDialog(short questionId, Lifecycle callback) {
        super((short) 63, questionId, (short) 250, (short) 142, callback);
    }

    public InfoDialog(short answerTextId, String answerLabelId, Lifecycle callback) {
        super(answerTextId, answerLabelId, (short) 250, (short) 142, callback, null);
    }

    /**
     * The byte only selects this overload; its value is ignored.
     */
    public InfoDialog(short questionId, Lifecycle callback, byte noLayoutFlag) {
        this(questionId, callback);
    }
}
