package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Whether a number is one of the caller's own country (a plain call), by mobile country code. */
public class PhoneNumberValidatorTest {

    /** Bolivia (736) through carrier prefix 0010; Russia (250) for a number in Estonia. */
    @Test
    public void ownCountryNumbers() {
        assertTrue(PhoneNumberValidator.isPossibleNumber("00105912345678", 736));
        assertFalse(PhoneNumberValidator.isPossibleNumber("+3725551234", 250));
    }
}
