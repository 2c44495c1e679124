/*
 * Checks the locale text resources through LocalizedText.loadStrings and the static getString.
 * Every locale must translate id 206 as listed and leave none of the English texts empty. A
 * resource written by the test, whose text exactly fills the count it gives, must also load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class TextsTest {

    /** The start menu's sign-in row (206) in each locale, in LocaleConfig.localeCodes order. */
    private static final String[] SIGN_IN = {
        "Sign in", "Anmelden", "Zaloguj", "Iniciar sesión", "Se connecter", "Entrar"
    };

    /** Each locale loads in its own language and has every text the English one has. */
    @Test
    public void everyLocaleLoadsWholeInItsLanguage() throws Exception {
        LocalizedText texts = new LocalizedText();
        texts.loadStrings("en-GB");
        // One fewer than the number of textOffsets entries is used as the count of text ids to
        // check.
        int count = LocaleConfig.textOffsets.length - 1;
        boolean[] english = new boolean[count];
        for (int id = 0; id < count; id++) {
            // Records which ids English fills, so that only those are required of the other
            // locales.
            english[id] = LocalizedText.getString((short) id).length() > 0;
        }
        for (int i = 0; i < LocaleConfig.localeCodes.length; i++) {
            String code = LocaleConfig.localeCodes[i];
            texts.loadStrings(code);
            // The locale code is the failure message, and SIGN_IN is indexed in the same order as
            // localeCodes.
            assertEquals(code, SIGN_IN[i], LocalizedText.getString((short) 206));
            for (int id = 0; id < count; id++) {
                assertTrue(code + " lacks " + id,
                        !english[id] || LocalizedText.getString((short) id).length() > 0);
            }
        }
    }

    /** Texts that fill the char count the file gives, with no spare chars, load too. */
    @Test(timeout = 10000)
    public void textsFillingTheirCountLoad() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < LocaleConfig.textOffsets.length; i++) {
            // Writes one short per textOffsets entry, 0 for the first and 2 for the rest, then a
            // count of 2 and the two bytes of Hi; text 0 must then read exactly Hi.
            out.writeShort(i == 0 ? 0 : 2);
        }
        out.writeShort(2);
        out.write("Hi".getBytes("UTF-8"));
        // The file goes into a res folder beside the test classes, under the name later passed to
        // loadStrings.
        File res = new File(new File(TextsTest.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI()), "res");
        res.mkdirs();
        FileOutputStream file = new FileOutputStream(new File(res, "exact"));
        file.write(bytes.toByteArray());
        file.close();
        new LocalizedText().loadStrings("exact");
        assertEquals("Hi", LocalizedText.getString((short) 0));
    }
}
