package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sonyericsson.ui.UIActivityMenu;

public class SmsWakeTest {

    /** 30: a message on the SMS push port raises one missed-event entry in the activity menu. */
    @Test
    public void smsRaisesMissedEventEntry() throws Exception {
        Phone.start(null, 16120);
        Phone.waitFor(ConfirmScreen.class);
        Socket sms = new Socket("127.0.0.1", 16120);
        OutputStream out = sms.getOutputStream();
        out.write("ping\nping\n".getBytes("UTF-8"));
        out.flush();
        Map events = (Map) Phone.field(UIActivityMenu.class, "events")
                .get(UIActivityMenu.getInstance(MIDletBridge.getCurrentMIDlet()));
        for (long end = System.currentTimeMillis() + 5000L; events.isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50L);
        }
        Thread.sleep(300L);
        sms.close();
        // the second message finds the entry still there and adds none
        assertEquals(1, events.size());
        assertEquals("Messenger | " + LocalizedText.getString((short) 140) + " [icon 16x16]",
                events.values().iterator().next());
    }
}
