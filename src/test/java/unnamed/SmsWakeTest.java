package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

public class SmsWakeTest {

    /** 30: a message on the SMS push port raises one missed-event entry in the activity menu. */
    @Test
    public void smsRaisesMissedEventEntry() throws Exception {
        Phone.start(null, 16120);
        Phone.waitFor(LanguageMenu.class);
        Socket sms = new Socket("127.0.0.1", 16120);
        OutputStream out = sms.getOutputStream();
        out.write("ping\nping\n".getBytes("UTF-8"));
        out.flush();
        Phone.waitUntil(() -> !Phone.events().isEmpty());
        Thread.sleep(300L);
        sms.close();
        // the second message finds the entry still there and adds none
        assertEquals(1, Phone.events().size());
        assertEquals("Messenger | " + LocalizedText.getString((short) 140) + " [icon 16x16]",
                Phone.events().values().iterator().next());
    }
}
