/*
 * Accepts a contact whose user name or display name contains the query, ignoring case; both are
 * lowercased first and a null display name is treated as empty.
 */
package unnamed;

public final class TextItemFilter implements Checker {
    public final boolean accepts(Object item, String query) {
        Buddy c = (Buddy) item;
        String name = c.skypeName.toLowerCase();
        String displayName = (c.getDisplayName() == null) ? "" : c.getDisplayName().toLowerCase();
        String q = query.toLowerCase();
        if (containsText(name, q))
            return true;
        if (containsText(displayName, q))
            return true;
        return false;
    }

    private static boolean containsText(String text, String query) {
        // Empty text never matches, even for an empty query.
        if (text.length() == 0)
            return false;
        if (text.regionMatches(true, 0, query, 0, query.length()))
            return true;
        if (text.indexOf(query) >= 0)
            return true;
        return false;
    }
}
