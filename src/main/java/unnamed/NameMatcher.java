package unnamed;

/**
 * Filter of the phone-book picker: a MenuEntry matches when the typed text occurs in its title,
 * ignoring case. An entry without a title never matches.
 */
public final class NameMatcher implements Checker {
    public final boolean accepts(Object item, String query) {
        String title = ((MenuEntry) item).getTitle();
        if (title == null || title.length() == 0) {
            return false;
        }
        return title.toLowerCase().indexOf(query.toLowerCase()) >= 0;
    }
}
