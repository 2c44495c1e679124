/*
 * Runs a second client session for tests and turns each of its listener callbacks into an entry
 * that tests can wait for. The constructor wires a SessionManager to a proxy listener and to
 * in-memory settings. The proxy queues each call in events, and await takes entries off that queue
 * until the named callback arrives. register chains registerUser and await so that the peer is
 * signed in when it returns.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;

/**
 * Test helper: a second party beside the program under test, joined as MainCanvas joins its own
 * session (ClientProfile, SessionManager, ConnectionFactory), with a listener that records each
 * callback and settings kept in memory. Needs the MIDlet started (Phone.start).
 */
final class Peer {

    /**
     * Each entry is an Object[] whose slot 0 holds the callback's method name and whose remaining
     * slots hold its arguments in order.
     */
    final LinkedBlockingQueue events = new LinkedBlockingQueue();
    final SessionManager session;

    Peer(int smsPort) {
        MemorySettings settings = new MemorySettings();
        // Calls to methods declared by Object are answered here and never queued, so the proxy can
        // be compared or hashed without adding events.
        ClientListener listener = (ClientListener) Proxy.newProxyInstance(Peer.class.getClassLoader(),
                new Class[] {ClientListener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            // equals always answers false, hashCode always answers 1 and toString
                            // answers "Peer".
                            return method.getName().equals("equals") ? (Object) Boolean.FALSE
                                    : method.getName().equals("hashCode") ? (Object) new Integer(1) : "Peer";
                        }
                        // args is null for a call with no arguments, which gives a one-slot entry;
                        // a call with two arguments gives three slots: name, first, second.
                        Object[] event = new Object[1 + (args == null ? 0 : args.length)];
                        event[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, event, 1, args.length);
                        }
                        events.add(event);
                        return null;
                    }
                });
        // The same settings object goes to both the profile and the session, so both read and
        // write one table.
        session = new SessionManager(listener, new ClientProfile(MIDletBridge.getCurrentMIDlet(),
                new NoGatewayContactPlatform(MIDletBridge.getCurrentMIDlet()), String.valueOf(smsPort), 1, settings),
                settings, new ConnectionFactory());
    }

    /** A peer that registers the account, signed in when it returns. */
    static Peer register(int smsPort, String user, String password, String fullName) throws Exception {
        Peer peer = new Peer(smsPort);
        peer.session.registerUser(user, password, user + "@example.org", fullName);
        // Blocks until notifyProperties arrives, or fails with an AssertionError after 20 s.
        peer.await("notifyProperties");
        return peer;
    }

    /** Waits up to 20 s for the callback and returns its name and arguments. */
    Object[] await(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000L;
        // The time left is recomputed on each pass, so the 20 s bound holds across several
        // unmatched events. Unmatched events are dropped, so a later await cannot see them.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Object[] event = (Object[]) events.poll(left, TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(callback)) {
                return event;
            }
        }
        throw new AssertionError("no " + callback);
    }

    /** Settings in memory, so the peer does not share the program's record store. */
    static final class MemorySettings extends AbstractSettings {
        private final Hashtable values = new Hashtable();

        private Object get(String kind, byte key) {
            // The key is the kind letter followed by the byte in decimal: "s" with key 5 gives
            // "s5" and with key -3 gives "s-3". The same key number under different kinds never
            // collides.
            return values.get(kind + key);
        }

        private void put(String kind, byte key, Object value) {
            // Writing null removes the entry, so the next read returns its default; Hashtable
            // takes no null values.
            if (value == null) {
                values.remove(kind + key);
            } else {
                values.put(kind + key, value);
            }
        }

        public byte readByte(byte key, byte defaultValue) {
            Object v = get("b", key);
            return v == null ? defaultValue : ((Byte) v).byteValue();
        }

        public byte[] readBytes(byte key) {
            // Answers null when nothing was written, and hands back the very array that was
            // stored.
            return (byte[]) get("y", key);
        }

        public String readString(byte key, String defaultValue) {
            Object v = get("s", key);
            return v == null ? defaultValue : (String) v;
        }

        public void writeByte(byte key, byte value) {
            put("b", key, new Byte(value));
        }

        public void writeBytes(byte key, byte[] value) {
            put("y", key, value);
        }

        public void writeString(byte key, String value) {
            put("s", key, value);
        }

        public int readInt(byte key, int defaultValue) {
            Object v = get("i", key);
            return v == null ? defaultValue : ((Integer) v).intValue();
        }

        public void writeInt(byte key, int value) {
            put("i", key, new Integer(value));
        }

        public boolean readBoolean(byte key, boolean defaultValue) {
            Object v = get("z", key);
            return v == null ? defaultValue : ((Boolean) v).booleanValue();
        }

        public void writeBoolean(byte key, boolean value) {
            put("z", key, new Boolean(value));
        }

        /**
         * Does nothing, so every read gives its caller's default until that key is written.
         */
        public void initDefaults() {
        }
    }
}
