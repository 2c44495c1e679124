/*
 * Orders MenuEntry items by title, ignoring case; if either title is null the pair counts as
 * equal.
 */
package unnamed;

public class NameComparator implements Comparator {

    public final int compare(Object obj1, Object obj2) {
        MenuEntry item1 = (MenuEntry) obj1;
        MenuEntry item2 = (MenuEntry) obj2;

        String name1 = item1.getTitle();
        String name2 = item2.getTitle();

        if (name1 == null || name2 == null) {
            return 0;
        }

        return TextUtil.compareIgnoreCase(name1, name2);
    }
}
