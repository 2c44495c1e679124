/*
 * Splits text on a literal, possibly multi-character delimiter all at once, then hands out the
 * pieces oldest first; nextToken returns null once none are left. The two-argument constructor
 * takes the delimiter first.
 */
package unnamed;

import java.util.Vector;

public final class Tokenizer {

	public Tokenizer() {
		tokens = new Vector();
	}

	public Tokenizer(String s, String s1) {
		tokens = new Vector();
		split(s, s1);
	}

	/**
	 * Adjacent delimiters give empty tokens, and characters after the last full match join the
	 * final token. For example, delimiter "," on "a,,b" gives "a", "" and "b".
	 */
	private void split(String delimiter, String text) {
		StringBuffer token = new StringBuffer();

		int pos;
		for(pos = 0; pos <= text.length() - delimiter.length(); ++pos) {
			if(text.substring(pos, pos + delimiter.length()).equals(delimiter)) {
				tokens.addElement(token.toString());
				token.delete(0, token.length());
				pos += delimiter.length() - 1;
			} else {
				token.append(text.charAt(pos));
			}
		}

		tokens.addElement(token.append(text.substring(pos)).toString());
	}

	public final boolean hasMoreTokens() {
		return tokens.size() > 0;
	}

	public final String nextToken() {
		if(tokens.size() > 0) {
			String token = (String)tokens.firstElement();
			tokens.removeElementAt(0);
			return token;
		} else {
			return null;
		}
	}

	private Vector tokens;
}
