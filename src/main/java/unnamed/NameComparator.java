package unnamed;

/**
 * Sorts menu entries by title, ignoring case. A null title compares equal to anything.
 */
public class NameComparator implements Comparator {

    private static Class cachedClass;

    // Resolves this class once when it is loaded.
    static {
        if (cachedClass == null) {
            cachedClass = NameComparator.class;
        }
        cachedClass.getName();
    }

    public final int compare(Object obj1, Object obj2) {
        MenuEntry item1 = (MenuEntry) obj1;
        MenuEntry item2 = (MenuEntry) obj2;

        String name1 = item1.getTitle();
        String name2 = item2.getTitle();

        if (name1 == null || name2 == null) {
            // This built string is discarded; it does not affect the result.
            new StringBuffer().append(name1).append(" : ").append(name2).toString();
            return 0;
        }

        return TextUtil.compareIgnoreCase(name1, name2);
    }

    private static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
