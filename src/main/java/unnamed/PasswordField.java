/*
 * Text input that shows one '*' for each character of its text.
 */
package unnamed;

public final class PasswordField extends TextInputItem {
    // Cached '*' mask, rebuilt whenever the text length changes.
    private char[] maskBuffer = new char[0];

    public PasswordField(final short inputId) {
        super(inputId, 256);
    }

    protected final char[] filterText(final char[] text) {
        // The mask is rebuilt only when the length changes. Typing 'abc' produces a new three-star
        // array, while an edit of the same length reuses the old one.
        if (text.length != this.maskBuffer.length) {
            
            int length;
            
            final char[] filtered = new char[length = text.length];
            
            for (int index = 0 ; index < length; ++index) {
                filtered[index] = '*';
            }

            this.maskBuffer = filtered;      
        }

        return this.maskBuffer;
    }

    protected final int getMaxLength() {
        return 589824;
    }
}
