package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.PaidStandIn;
import server.StandInServer;

/**
 * Jobs 21 and 22: alice in the program (keys on MainCanvas), bob and carol as peers, all three
 * contacts of each other, against the stand-in on loopback.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

    static Peer bob;
    static Peer carol;
    static Contact2 bobChat;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options options = new StandInServer.Options();
        options.port = 0;
        options.httpPort = 0;
        options.quiet = true;
        options.helpUrl = "http://127.0.0.1/help";
        StandInServer server = PaidStandIn.start(options, new String[] {"alice", "bob", "carol"});
        Phone.start(server, 16150);
        // alice registers and asks bob and carol, who accept
        Peer alice = new Peer(16151);
        alice.session.sendRequest("alice", "secret1", "a@example.org", "Alice A");
        alice.await("notifyProperties");
        bob = register(16152, "bob", "Bob B");
        carol = register(16153, "carol", "Carol C");
        alice.session.compareNames("bob", "hi");
        alice.session.compareNames("carol", "hi");
        bob.session.handleEvent((AccountInfo) bob.await("onEntry")[1]);
        carol.session.handleEvent((AccountInfo) carol.await("onEntry")[1]);
        // the program signs in as alice: language, intro, sign in
        Phone.waitFor(ConfirmScreen.class);
        Phone.press(-5);
        Phone.waitFor(IntroScreen.class);
        Phone.press(-6);
        Phone.waitFor(MenuScreen.class);
        Phone.press(-5);
        Phone.waitFor(LoginForm2.class);
        Phone.press(-5);
        Phone.type("alice");
        Phone.press(-2);
        Phone.press(-5);
        Phone.type("secret1");
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(ResultListForm.class);
    }

    static Peer register(int smsPort, String user, String fullName) throws Exception {
        Peer peer = new Peer(smsPort);
        peer.session.sendRequest(user, "secret" + smsPort, user + "@example.org", fullName);
        peer.await("notifyProperties");
        return peer;
    }

    @Test
    public void job21ChatWithTwoThenThree() throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (!"bob".equals(String.valueOf(Phone.field(ResultListForm.class, "selectedEntry").get(Phone.screen())))) {
            assertTrue("bob not in the list", System.currentTimeMillis() < end);
            Thread.sleep(100L);
        }
        Phone.choose(228);
        ChatView view = (ChatView) Phone.waitFor(ChatView.class);
        Phone.press(-5);
        Phone.type("one");
        Phone.press(-5);
        Phone.type("two");
        bobChat = (Contact2) bob.await("onEntry")[1];
        waitItems(bobChat, 2);
        assertEquals("Alice A one, Alice A two", item(bobChat, 0) + ", " + item(bobChat, 1));
        assertTrue(bobChat.getItem(1).timestamp >= bobChat.getItem(0).timestamp
                && bobChat.getItem(0).timestamp > System.currentTimeMillis() / 1000L - 60);
        bob.session.sendChannelTopic(bobChat, "hi alice");
        waitDrawn(view, 2, "Bob B: hi alice");
        assertEquals("alice: one", drawn(view, 0));

        // add carol
        Phone.choose(10);
        Phone.waitFor(SelectionScreen.class);
        Phone.press(-5);
        Phone.press(-7);
        view = (ChatView) Phone.waitFor(ChatView.class);
        Contact2 carolChat = (Contact2) carol.await("onEntry")[1];
        waitItems(bobChat, 4);
        assertEquals("Alice A null carol", item(bobChat, 3) + " " + bobChat.getItem(3).value);
        assertEquals("alice: alice added carol to this chat.", drawn(view, 3));

        // topic, seen by all
        Phone.choose(90);
        Phone.type("plans");
        waitItems(bobChat, 5);
        assertEquals("plans", bobChat.getDisplayName());
        assertEquals("plans", ((TextRow) Phone.field(ChatView.class, "topicBar").get(view)).text);
        waitItems(carolChat, 2);
        assertEquals("plans", carolChat.getDisplayName());

        // participants: the two others; carol's profile, then a call to carol
        Phone.choose(244);
        MenuScreen2 members = (MenuScreen2) Phone.waitFor(MenuScreen2.class);
        assertEquals(2, ((Buddy[]) Phone.field(MenuScreen2.class, "contacts").get(members)).length);
        if (!"carol".equals(String.valueOf(Phone.field(MenuScreen2.class, "selectedContact").get(members)))) {
            Phone.press(-2);
        }
        assertEquals("carol", String.valueOf(Phone.field(MenuScreen2.class, "selectedContact").get(members)));
        Phone.choose(245);
        ProfileScreen profile = (ProfileScreen) Phone.waitFor(ProfileScreen.class);
        assertEquals("carol", ((Buddy) Phone.field(ProfileScreen.class, "profile").get(profile)).skypeName);

        // carol leaves
        carol.session.refreshContact(carolChat);
        waitItems(bobChat, 6);
        assertEquals("Carol C has left this chat.", LocalizedText.formatString((short) 128, bobChat.getItem(5).getName()));
        assertEquals(4, bobChat.getItem(5).code);
        waitDrawn(view, 5, "Carol C: Carol C has left this chat.");
    }

    static String item(Contact2 chat, int i) {
        BaseMessage m = chat.getItem(i);
        return m.getName() + " " + m.title;
    }

    static void waitItems(Contact2 chat, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (chat.getItemCount() < count) {
            assertTrue("items " + chat.getItemCount(), System.currentTimeMillis() < end);
            Thread.sleep(50L);
        }
    }

    /** What the chat view draws for a message: sender, text. */
    static String drawn(ChatView view, int i) throws Exception {
        MessageBubble b = (MessageBubble) view.apply(null, i);
        return b == null ? null : Phone.field(MessageBubble.class, "title").get(b) + ": "
                + Phone.field(MessageBubble.class, "caption").get(b);
    }

    static void waitDrawn(ChatView view, int i, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (!expected.equals(drawn(view, i)) && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        assertEquals(expected, drawn(view, i));
    }
}
