/*
 * Supplies the sorter EntryStore uses: create instantiates the class set at run time by reflection
 * and falls back to this base class on any exception; the base sort returns its input unchanged.
 */
package unnamed;

import java.util.Vector;

public class SorterFactory {
    /**
     * This base class until the canvas installs HeapSorter at start.
     */
    private static Class implementationClass = SorterFactory.class;

    public static SorterFactory create() {
        try {
            return (SorterFactory) implementationClass.newInstance();
        } catch (Exception e) {
            return new SorterFactory();
        }
    }

    public Vector sort(Vector entries, Comparator comparator) {
        return entries;
    }

    public static final void setImplementationClass(Class implementation) {
        implementationClass = implementation;
    }
}
