package unnamed;

/**
 * One directory search hit (command 50): the user name, the full name and a detail line.
 */
public final class SearchResult {
    public final String address;
    public final String displayName;
    public final String detail;

    public SearchResult(String address, String displayName, String detail) {
        this.address = address;
        this.displayName = displayName;
        this.detail = detail;
    }

    public final String toString() {
        return this.address;
    }
}
