/*
 * Text field that rewrites phone numbers into international "+" form before storing them.
 */
package unnamed;

public final class PhoneNumberField extends TextInputItem {

    public PhoneNumberField(short s) {
        super(s, 156, (short) 115);
    }

    public final void setText(String s) {
        // A leading "00" becomes "+", so "0044123" is stored as "+44123". Any other non-blank text
        // that lacks "+" gets one in front, and blank text is stored unchanged.
        if (s.startsWith("00"))
            s = new StringBuffer().append("+").append(s.substring(2)).toString();
        else if (!s.startsWith("+")) {
            if (s.trim().length() > 0)
                s = new StringBuffer().append("+").append(s).toString();
        }
        super.setText(s);
    }

    protected final int getMaxLength() {
        return 3;
    }
}
