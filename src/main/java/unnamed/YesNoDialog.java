/*
 * A MessageDialog whose ids 250 and 142 are fixed and which closes on the right key; the third
 * constructor ignores its byte and uses 63 with the question id.
 */
package unnamed;

public class YesNoDialog extends MessageDialog {
    public final void onRight() {
        close();
    }

    private YesNoDialog(short questionId, Lifecycle callback) {
        super((short) 63, questionId, (short) 250, (short) 142, callback);
    }

    public YesNoDialog(short answerTextId, String answerLabelId, Lifecycle callback) {
        super(answerTextId, answerLabelId, (short) 250, (short) 142, callback, null);
    }

    public YesNoDialog(short questionId, Lifecycle callback, byte noLayoutFlag) {
        this(questionId, callback);
    }
}
