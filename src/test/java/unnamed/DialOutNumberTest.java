package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The access numbers of dial-out rule 1: a base number plus the contact's or slot's index. */
public class DialOutNumberTest {

    /** A base with a trunk zero keeps it, for a contact and for a slot. */
    @Test
    public void baseKeepsLeadingZeros() {
        DialOutNumber number = new DialOutNumber(true, "05550100000", 9999, "0015550110000", 9999, new int[] {1});
        assertEquals("05550100002", number.buildPrimaryNumber(new Buddy("bob", 2, 0)));
        Slot slot = new Slot();
        slot.setIndex(3);
        assertEquals("0015550110003", number.buildSecondaryNumber(slot));
    }
}
