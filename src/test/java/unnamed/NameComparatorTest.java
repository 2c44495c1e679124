package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The phone book's name order (NameComparator, through TextUtil.compareIgnoreCase). */
public class NameComparatorTest {

    static MenuEntry entry(String name) {
        MenuEntry entry = new MenuEntry();
        entry.formattedName = name;
        return entry;
    }

    /** Names that differ only in case compare equal. */
    @Test
    public void namesEqualIgnoringCaseCompareEqual() {
        assertEquals(0, new NameComparator().compare(entry("Alice Smith"), entry("alice SMITH")));
    }
}
