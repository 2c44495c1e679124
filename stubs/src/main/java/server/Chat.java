package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A chat (conversation) with its members and numbered messages. */
final class Chat {

    /** Message types (attribute 111). */
    static final int ADDED = 1;
    static final int TEXT = 3;
    static final int LEFT = 4;
    static final int TOPIC = 5;

    static final class Message {
        final int number;
        final String author;
        final int type;
        final String text;
        final String extra;
        final int time;

        Message(int number, String author, int type, String text, String extra, int time) {
            this.number = number;
            this.author = author;
            this.type = type;
            this.text = text;
            this.extra = extra;
            this.time = time;
        }
    }

    final int id;
    final int created;
    String topic;
    int lastActivity;
    final List<String> members = new ArrayList<String>();
    final List<Message> messages = new ArrayList<Message>();
    /** Per member: the last message number handed to that member's client. */
    final Map<String, Integer> delivered = new HashMap<String, Integer>();
    /** Per member: the last message number the member marked read (63). */
    final Map<String, Integer> lastRead = new HashMap<String, Integer>();
    /** Per member: hidden from the member's recent list (63 with 115 = 1). */
    final Map<String, Boolean> hidden = new HashMap<String, Boolean>();

    Chat(int id, int now) {
        this.id = id;
        this.created = now;
        this.lastActivity = now;
    }

    int lastNumber() {
        return messages.size();
    }

    Message add(String author, int type, String text, String extra, int now) {
        Message m = new Message(messages.size() + 1, author, type, text, extra, now);
        messages.add(m);
        lastActivity = now;
        return m;
    }

    int unread(String member) {
        Integer read = lastRead.get(member);
        return Math.max(0, lastNumber() - (read == null ? 0 : read.intValue()));
    }

    String memberList() {
        StringBuilder sb = new StringBuilder();
        for (String m : members) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }
}
