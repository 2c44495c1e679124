/*
 * Orders Buddy entries for display: first by a rank looked up from each one's availability, with
 * the lower rank first, then by display name compared character by character through
 * MessageNotice.toLowerAsciiChar, and the shorter name first when one name is a prefix of the
 * other.
 */
package unnamed;

public final class EntryComparator implements Comparator {
    /**
     * Indexed by availability 0 to 15; availability 99 is mapped to the last slot, so it ranks 2,
     * and other values outside 0 to 15 are not accepted by the lookup.
     */
    private static final int[] rank = new int[]{2, 2, 0, 0, 0, 0, 2, 0, 2, 2, 1, 2, 2, 2, 2, 2};

    public EntryComparator() {
    }

    public final int compare(Object o1, Object o2) {
        Buddy b1 = (Buddy)o1;
        Buddy b2 = (Buddy)o2;
        int result;

        if (b1 == null || b2 == null) {
            return 0;
        }

        // Availability 10 (rank 1) against availability 2 (rank 0) gives 1 - 0 = 1, which places
        // the first buddy after the second; equal ranks fall through to the name comparison.
        if ((result = rank[b1.availability == 99 ? rank.length - 1 : b1.availability] - rank[b2.availability == 99
                ? rank.length - 1 : b2.availability]) != 0) {
            return result;
        }

        // both have the same state
        String n1 = b1.getDisplayName();
        String n2 = b2.getDisplayName();
        int len1 = n1.length();
        int len2 = n2.length();
        int min = Math.min(len1, len2);
        char c1;
        char c2;

        for (int i = 0; i < min; i++) {
            c1 = n1.charAt(i);
            c2 = n2.charAt(i);

            if (c1 != c2) {
                // the first differing character decides
                result = MessageNotice.toLowerAsciiChar(c1) - MessageNotice.toLowerAsciiChar(c2);

                if (result != 0) {
                    return result;
                }
            }
        }

        // Reached when no differing character decided, so "Ann" against "Anna" gives 3 - 4 = -1
        // and the shorter name comes first.
        return len1 - len2;
    }
}
