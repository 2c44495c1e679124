package unnamed;

import java.util.Vector;

/**
 * The sorter the canvas installs at start: sorts the given vector in place with a heap sort and
 * returns the same vector.
 */
public class HeapSorter extends SorterFactory {
    public Vector sort(Vector entries, Comparator comparator) {
        SortUtil.heapSort(comparator, entries);
        return entries;
    }
}
