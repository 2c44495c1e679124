package unnamed;

import org.junit.Test;
import server.PaidStandIn;
import server.StandInServer;

public class ScratchTest {
    @Test
    public void loop() throws Exception {
        StandInServer server = PaidStandIn.start(new String[] {"alice"});
        Phone.start(server, 16132);
        Peer first = new Peer(16133);
        first.session.sendRequest("alice", "secret1", "a@example.com", "Alice");
        first.await("notifyProperties");
        for (int i = 0; i < 40; i++) {
            long t = System.currentTimeMillis();
            Peer p = first;
            p.session.reset();
            p.await("notifyCount");
            p.session.sendMessage("alice", "wrong", false);
            p.await("notifyUpdate");
            p.session.sendMessage("alice", "secret1", false);
            try {
                p.await("notifyFlagged");
            } catch (AssertionError e) {
                System.out.println("### STALL at " + i);
                Thread.sleep(600000);
            }
            System.out.println("### " + i + " " + (System.currentTimeMillis() - t) + " ms");
        }
    }
}
