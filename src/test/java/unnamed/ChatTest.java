/*
 * Drives group chat from alice's side in the program while bob and carol act through their own
 * sessions. job21 starts a chat with bob, types two messages, adds carol, sets a topic, opens the
 * participants and watches carol leave. job22 opens the same chat from the recent-conversations
 * screen and from an activity-menu entry. The last test holds bob's connection lock to check that
 * a chat the server has not created yet queues its messages. What bob receives is read from Chat
 * items, and what alice sees is read from ChatView.apply. Name order matters because job22 reuses
 * the chat and view that job21 leaves in the static fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import com.sonyericsson.ui.UIActivityMenu;

import server.PaidStandIn;
import server.StandInServer;

/**
 * Jobs 21 and 22: alice in the program (keys on MainCanvas), bob and carol as peers, all three
 * contacts of each other, against the stand-in on loopback.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

    /**
     * Filled in by job21 and reused by job22; running job22 alone leaves them null.
     */
    static Peer bob;
    static Peer carol;
    static Chat bobChat;
    static ChatView view;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options options = PaidStandIn.options();
        options.helpUrl = "http://127.0.0.1/help";
        StandInServer server = PaidStandIn.start(options, new String[] {"alice", "bob", "carol"});
        Phone.start(server, 16150);
        // alice registers and asks bob and carol, who accept
        Peer alice = Peer.register(16151, "alice", "secret1", "Alice A");
        bob = Peer.register(16152, "bob", "secret2", "Bob B");
        carol = Peer.register(16153, "carol", "secret3", "Carol C");
        alice.session.addContactByName("bob", "hi");
        alice.session.addContactByName("carol", "hi");
        // await blocks until the peer's listener gets onEntry; element 1 is alice's request, and
        // accepting it makes the three contacts of each other.
        bob.session.acceptContactRequest((AccountInfo) bob.await("onEntry")[1]);
        carol.session.acceptContactRequest((AccountInfo) carol.await("onEntry")[1]);
        // the program signs in as alice: language, intro, sign in
        Phone.signInFromStart("alice", "secret1");
    }

    @Test
    public void job21ChatWithTwoThenThree() throws Exception {
        // The next menu choice opens a chat with the selected contact, so the selection must first
        // settle on bob.
        Phone.waitUntil(() -> "bob".equals(String.valueOf(Phone.field(ContactListScreen.class, "selectedEntry")
                .get(Phone.screen()))));
        Phone.choose(228);
        view = (ChatView) Phone.waitFor(ChatView.class);
        Phone.enter("one");
        Phone.enter("two");
        // bob's next onEntry carries the new chat; its items are awaited separately because the
        // messages may arrive after it.
        bobChat = (Chat) bob.await("onEntry")[1];
        waitItems(bobChat, 2);
        assertEquals("Alice A one, Alice A two", item(bobChat, 0) + ", " + item(bobChat, 1));
        // Timestamps are in seconds: the second is not earlier than the first, and the first lies
        // within the last minute.
        assertTrue(bobChat.getItem(1).timestamp >= bobChat.getItem(0).timestamp
                && bobChat.getItem(0).timestamp > System.currentTimeMillis() / 1000L - 60);
        bob.session.sendChatMessage(bobChat, "hi alice");
        waitDrawn(view, 2, "Bob B: hi alice");
        // alice's own lines are drawn under her username, while bob's are drawn under his display
        // name.
        assertEquals("alice: one", drawn(view, 0));

        // add carol
        Phone.choose(10);
        Phone.waitFor(SelectionScreen.class);
        Phone.press(-5);
        Phone.press(-7);
        view = (ChatView) Phone.waitFor(ChatView.class);
        Chat carolChat = (Chat) carol.await("onEntry")[1];
        waitItems(bobChat, 4);
        // On bob's side, item 3 is the notice that carol joined: its title is null and its value
        // names carol.
        assertEquals("Alice A null carol", item(bobChat, 3) + " " + bobChat.getItem(3).value);
        assertEquals("alice: alice added carol to this chat.", drawn(view, 3));

        // topic, seen by all
        Phone.choose(90);
        Phone.type("plans");
        // The topic is item 5 on bob's side but item 2 on carol's, because carol joined later and
        // has fewer items.
        waitItems(bobChat, 5);
        assertEquals("plans", bobChat.getDisplayName());
        assertEquals("plans", ((TextRow) Phone.field(ChatView.class, "topicBar").get(view)).text);
        waitItems(carolChat, 2);
        assertEquals("plans", carolChat.getDisplayName());

        // participants: the two others; carol's profile (a call goes the way CallsTest checks)
        Phone.choose(244);
        ParticipantsScreen members = (ParticipantsScreen) Phone.waitFor(ParticipantsScreen.class);
        // contacts holds the participants other than alice, so two entries are expected.
        assertEquals(2, ((Buddy[]) Phone.field(ParticipantsScreen.class, "contacts").get(members)).length);
        if (!"carol".equals(String.valueOf(Phone.field(ParticipantsScreen.class, "selectedContact").get(members)))) {
            // The selection may start on either entry; one press of -2 moves it to carol.
            Phone.press(-2);
        }
        assertEquals("carol", String.valueOf(Phone.field(ParticipantsScreen.class, "selectedContact").get(members)));
        Phone.choose(245);
        ProfileScreen profile = (ProfileScreen) Phone.waitFor(ProfileScreen.class);
        assertEquals("carol", ((Buddy) Phone.field(ProfileScreen.class, "profile").get(profile)).getCallTarget());

        // carol leaves
        carol.session.leaveChat(carolChat);
        waitItems(bobChat, 6);
        // carol's departure reaches bob as a sixth item from Carol C with code 4, and alice's view
        // draws the leave notice at index 5.
        assertEquals("Carol C 4", bobChat.getItem(5).getName() + " " + bobChat.getItem(5).code);
        waitDrawn(view, 5, "Carol C: Carol C has left this chat.");
        Thread.sleep(500L);
        // After half a second, carol's own event list must no longer hold the chat.
        assertEquals(null, carol.session.getEvents().getContact(carolChat.getSerial()));
    }

    @Test
    public void job22RecentConversations() throws Exception {
        // Up to five -7 presses back out of whatever screen job21 left, stopping once the contact
        // list shows.
        for (int i = 0; i < 5 && !(Phone.screen() instanceof ContactListScreen); i++) {
            Phone.press(-7);
        }
        Phone.waitFor(ContactListScreen.class);
        bob.session.sendChatMessage(bobChat, "are you there");
        // The Chat behind job21's view is alice's side of the conversation; bob's new message must
        // raise its unread count to 1.
        Chat chat = (Chat) Phone.field(ChatView.class, "chatSession").get(view);
        Phone.waitUntil(() -> chat.getUnreadCount() == 1);
        // the chat key on the contact list
        Phone.press(42);
        ChatEventScreen recent = (ChatEventScreen) Phone.waitFor(ChatEventScreen.class);
        assertEquals(1, recent.getRowCount());
        // apply(null, 0) returns the row object drawn for index 0, whose private fields are read
        // by reflection.
        TitledRow row = (TitledRow) recent.apply(null, 0);
        assertEquals("Bob B", Phone.field(TitledRow.class, "title").get(row));
        assertEquals("Bob B: are you there", Phone.field(TitledRow.class, "subtitle").get(row));
        Phone.press(-6);
        ChatView opened = (ChatView) Phone.waitFor(ChatView.class);
        // Opening the row must show the very same Chat, with bob's message last and the unread
        // count back to 0.
        assertSame(chat, Phone.field(ChatView.class, "chatSession").get(opened));
        assertEquals("Bob B: are you there", drawn(opened, chat.getItemCount() - 1));
        assertEquals(0, chat.getUnreadCount());

        // the activity-menu entry, added while the program is hidden
        Phone.press(-7);
        Phone.waitFor(ChatEventScreen.class);
        // Showing another Form hides the program, so bob's next message is expected to add an
        // activity-menu entry.
        Phone.display().setCurrent(new Form("other"));
        bob.session.sendChatMessage(bobChat, "still there?");
        Phone.waitUntil(() -> !Phone.events().isEmpty());
        Phone.press(-7);
        Phone.display().setCurrent(Phone.canvas);
        assertTrue(UIActivityMenu.getInstance(MIDletBridge.getCurrentMIDlet())
                .selectEvent(((Integer) Phone.events().keySet().iterator().next()).intValue()));
        recent = (ChatEventScreen) Phone.waitFor(ChatEventScreen.class);
        assertEquals("Bob B: still there?", Phone.field(TitledRow.class, "subtitle").get(recent.apply(null, 0)));
    }

    /**
     * A chat the server has not created yet has a negative local id (67, attribute 29), which
     * 68 echoes; what is written before then waits in its queue and goes out after 62.
     */
    @Test
    public void rulesNewChatQueuesUntilCreated() throws Exception {
        // bob's protocol thread begins each packet, the server's reply too, with a call locked on
        // the connection (ProtocolConnection.processPacket): holding it keeps the chat uncreated
        Object connection = Phone.field(WorkerThread.class, "dispatcher").get(Phone.field(ProtocolHandler.class,
                "outbox").get(Phone.field(SessionManager.class, "handler").get(bob.session)));
        Chat chat;
        // While the lock is held, the chat created for carol keeps a negative serial, and the
        // message goes into its pending queue instead of out.
        synchronized (connection) {
            chat = bob.session.getContact(new Buddy("carol", 0, 0));
            assertTrue(chat.getSerial() < 0);
            bob.session.sendChatMessage(chat, "early");
            assertTrue(chat.hasPending());
        }
        Chat carolChat;
        // carol may get other onEntry calls first; the loop skips them until one carries the
        // serial bob's chat was given once created.
        do {
            carolChat = (Chat) carol.await("onEntry")[1];
        } while (carolChat.getSerial() != chat.getSerial());
        waitItems(carolChat, 1);
        assertEquals("Bob B early", item(carolChat, 0));
        assertEquals(carolChat.getSerial(), chat.getSerial());
        // Once the chat is created, the queue is drained and bob's chat holds exactly the one
        // message.
        assertTrue(!chat.hasPending() && chat.getItemCount() == 1);
    }

    static String item(Chat chat, int i) {
        BaseMessage m = chat.getItem(i);
        // Formats an item as name and title, the form the expected strings use.
        return m.getName() + " " + m.title;
    }

    static void waitItems(Chat chat, int count) throws Exception {
        Phone.waitUntil(() -> chat.getItemCount() >= count);
    }

    /** What the chat view draws for a message: sender, text. */
    static String drawn(ChatView view, int i) throws Exception {
        // apply returns null for an index not filled yet, so drawn returns null and waitDrawn
        // keeps polling.
        MessageBubble b = (MessageBubble) view.apply(null, i);
        return b == null ? null : Phone.field(MessageBubble.class, "title").get(b) + ": "
                + Phone.field(MessageBubble.class, "caption").get(b);
    }

    static void waitDrawn(ChatView view, int i, String expected) throws Exception {
        Phone.waitUntil(() -> expected.equals(drawn(view, i)));
    }
}
