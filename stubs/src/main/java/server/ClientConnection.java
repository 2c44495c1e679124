package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.Packet;
import unnamed.Rc4Cipher;

/**
 * One client socket: runs the handshake (19 -> 22, 21 -> keys -> 20), then reads packets and
 * hands them to the server; a writer thread sends queued packets in order.
 */
final class ClientConnection implements Runnable {

    /** Idle limit; the client's keep-alive (36) comes every 80 {140} seconds. */
    static final int IDLE_TIMEOUT_MS = 5 * 60 * 1000;

    private static final Packet CLOSE = new Packet(0);
    private static int counter;

    final int number;
    private final StandInServer server;
    private final Socket socket;
    private final FrameChannel channel;
    private final LinkedBlockingQueue<Packet> outbox = new LinkedBlockingQueue<Packet>();
    private volatile boolean closing;

    // From the handshake
    String clientVersion;
    String userFromSetup;
    String sdfSessionId;
    byte[] installId;
    /** Attribute 65 of our 20; the client copies it into its 28/29. */
    String loginTicket;

    // From packet 23
    String smsPort;
    int[] capabilities;

    /** Set once 28/29 succeeded. */
    Account account;
    boolean fullListSent;
    /** Chats this connection's client has had a 62 or 68 for (it drops 64s of unknown chats). */
    final java.util.Set<Integer> knownChats = new java.util.HashSet<Integer>();
    int nextSearchId = 1;

    ClientConnection(StandInServer server, Socket socket) throws IOException {
        synchronized (ClientConnection.class) {
            this.number = ++counter;
        }
        this.server = server;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        socket.setSoTimeout(IDLE_TIMEOUT_MS);
        this.channel = new FrameChannel(new BufferedInputStream(socket.getInputStream()),
                new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        boolean writing = false;
        try {
            if (handshake()) {
                Thread writer = new Thread(new Runnable() {
                    public void run() {
                        writeLoop();
                    }
                }, "writer-" + number);
                writer.setDaemon(true);
                writer.start();
                writing = true;
                server.onSecured(this);
                // reads until the socket closes; the writer closes it after a closing send
                while (true) {
                    Packet p = channel.readPacket();
                    server.log(this, "<- " + describe(p));
                    if (!closing) {
                        server.onPacket(this, p);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            server.log(this, "idle timeout");
        } catch (IOException e) {
            if (!closing) {
                server.log(this, "closed: " + e.getMessage());
            }
        } catch (RuntimeException e) {
            server.log(this, "error: " + e);
            e.printStackTrace();
        } finally {
            closing = true;
            outbox.offer(CLOSE);
            server.onDisconnected(this);
            if (!writing) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
    }

    /** Steps 19 .. 21 of the login; true when both sides hold the keys. */
    private boolean handshake() throws IOException {
        Packet hello = channel.readPacket();
        server.log(this, "<- " + describe(hello));
        if (code(hello) != 19) {
            server.log(this, "expected 19, closing");
            return false;
        }
        byte[] clientNonce = hello.getBytes(76);
        Integer protocol = hello.getInteger(75);
        clientVersion = hello.getString(77);
        if (clientNonce == null || protocol == null || protocol.intValue() != 3 || hello.getString(81) == null) {
            server.log(this, "bad 19 (nonce, protocol 3 and token needed), closing");
            return false;
        }
        byte[] serverNonce = server.crypto().randomBytes(20);
        channel.writePacket(new Msg(22).b(78, serverNonce).b(91, server.crypto().keyBlob()).packet());
        server.log(this, "-> 22 (key blob)");

        Packet keys = channel.readPacket();
        server.log(this, "<- " + describe(keys));
        if (code(keys) != 21) {
            server.log(this, "expected 21, closing");
            return false;
        }
        byte[] secret = server.crypto().decryptSecret(keys.getBytes(79));
        if (secret == null) {
            server.log(this, "attribute 79 does not decrypt to a valid block, closing");
            return false;
        }
        byte[] hashKey = Crypto.deriveKey(secret, clientNonce, serverNonce, "hashkey");
        channel.secureInput(new Rc4Cipher(Crypto.deriveKey(secret, clientNonce, serverNonce, "client")), hashKey);
        channel.secureOutput(new Rc4Cipher(Crypto.deriveKey(secret, clientNonce, serverNonce, "server")), hashKey);

        byte[] userData = keys.getBytes(123);
        if (userData != null) {
            userData = userData.clone();
            new Rc4Cipher(Crypto.deriveKey(secret, clientNonce, serverNonce, "userdata")).cryptBytes(userData, 0,
                    userData.length);
            Packet setup = Packet.parse(userData, 2);
            installId = setup.getBytes(121);
            userFromSetup = setup.getString(8);
            sdfSessionId = setup.getString(122);
            server.log(this, "user data: " + describe(setup));
        }
        return true;
    }

    private void writeLoop() {
        try {
            while (true) {
                Packet p = outbox.take();
                if (p == CLOSE) {
                    break;
                }
                channel.writePacket(p);
            }
        } catch (InterruptedException e) {
            // stop writing
        } catch (IOException e) {
            server.log(this, "write failed: " + e.getMessage());
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Queues a packet for the client (in order, after anything queued before). */
    void send(Msg msg) {
        if (!closing) {
            server.log(this, "-> " + describe(msg.packet()));
            outbox.offer(msg.packet());
        }
    }

    /** Sends what is queued, then closes the socket. */
    void closeAfterSending() {
        closing = true;
        outbox.offer(CLOSE);
    }

    boolean isClosing() {
        return closing;
    }

    String remoteAddress() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    static int code(Packet p) {
        Integer c = p.getInteger(5);
        return c == null ? -1 : c.intValue();
    }

    /** One-line view of a packet for the log; passwords are masked. */
    static String describe(Packet p) {
        StringBuilder sb = new StringBuilder();
        describe(p, sb);
        return sb.toString();
    }

    private static void describe(Packet p, StringBuilder sb) {
        sb.append('{');
        boolean first = true;
        for (Object o : p.getAttributes()) {
            unnamed.Attribute a = (unnamed.Attribute) o;
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(a.getKey()).append(':');
            Object v = a.getValue();
            if (a.getKey() == 64) {
                sb.append("***");
            } else if (v instanceof Packet) {
                describe((Packet) v, sb);
            } else if (v instanceof byte[]) {
                byte[] b = (byte[]) v;
                sb.append("b[").append(b.length).append(']');
            } else if (v instanceof int[]) {
                sb.append(java.util.Arrays.toString((int[]) v));
            } else if (v instanceof String) {
                sb.append('"').append(v).append('"');
            } else {
                sb.append(v);
            }
        }
        sb.append('}');
    }
}
