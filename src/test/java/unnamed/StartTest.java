/*
 * Checks that a bare start shows the splash screen and then the language picker.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLanguagePicker() throws Exception {
        assertNotNull(Phone.start());
        Phone.waitFor(SplashScreen.class);
        Phone.waitFor(LanguageMenu.class);
    }
}
