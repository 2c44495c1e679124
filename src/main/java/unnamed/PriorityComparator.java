package unnamed;

/**
 * Newest first: the larger timestamp sorts earlier. A null on either side compares equal.
 */
public final class PriorityComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
        TimestampedEntity e1 = (TimestampedEntity) obj1;
        TimestampedEntity e2 = (TimestampedEntity) obj2;

        if (e1 == null || e2 == null) {
            return 0;
        }

        if (e1.timestamp < e2.timestamp) {
            return 1;
        }

        if (e1.timestamp > e2.timestamp) {
            return -1;
        }

        return 0;
    }
}
