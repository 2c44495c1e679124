package server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.Attribute;
import unnamed.Packet;

/**
 * A small stand-in for the messenger's server, speaking the client's own protocol on 127.0.0.1:
 * the HTTP session-id fetch, the key exchange, accounts, contact lists with presence and requests,
 * profiles, search, chats, dial-out rules, balance, background mode with a wake-up SMS, and
 * logout. All state is in memory.
 *
 * The subscription check stays in force: packet 20 carries the no-subscription notice (146-148,
 * client result 1016) for every user that was not marked paid with {@link #markPaid(String)},
 * which only tests call.
 *
 * Start: java server.StandInServer [port] [--http-port N] [--help-url URL] [--latest-version V]
 * [--force-upgrade] [--upgrade-url URL] [--upgrade-message TEXT] [--upgrade-label TEXT]
 * [--credit CENTS] [--subscribe-url URL] [--gateway NUMBER] [--quiet]
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 7000;
    public static final int DEFAULT_HTTP_PORT = 7080;
    static final String ECHO = "echo123";

    /** Options; set before start(). */
    public static final class Options {
        public int port = DEFAULT_PORT;
        public int httpPort = DEFAULT_HTTP_PORT;
        /** Attribute 133 of 73; the stand-in's /help page when null. */
        public String helpUrl;
        /** A version newer than the client's makes 20 carry 88/89/149/150. */
        public String latestVersion;
        public boolean forceUpgrade;
        public String upgradeUrl;
        public String upgradeMessage = "A newer version is available.";
        public String upgradeLabel = "Upgrade";
        /** Credit of new accounts, in cents. */
        public int initialCredit;
        /** Where the no-subscription notice points (146-148 of 20). */
        public String subscribeUrl;
        public String subscribeMessage = "This account has no subscription.";
        public String subscribeLabel = "Subscribe";
        /** Gateway number of the dial-out rules (134 of 24); access numbers count up from it. */
        public String gatewayNumber = "+15550100000";
        public boolean quiet;
    }

    private final Options options;
    private final Crypto crypto = new Crypto();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Set<String> paid = new HashSet<String>();
    private final Set<String> sdfSessionIds = new HashSet<String>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<Integer, Chat>();
    private final Map<Integer, String[]> searches = new HashMap<Integer, String[]>();
    private int nextChatId = 1;
    private int nextCall;
    private ServerSocket listener;
    private HttpServer http;

    public StandInServer(Options options) {
        this.options = options;
        // The echo service the client adds after registration: always online, accepts everyone,
        // repeats chat messages.
        Account echo = new Account(ECHO, null, null);
        echo.profile.put(Integer.valueOf(9), "Echo / Sound Test Service");
        echo.signedIn = true;
        accounts.put(ECHO, echo);
    }

    public static void main(String[] args) throws IOException {
        Options o = new Options();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--http-port")) {
                o.httpPort = Integer.parseInt(args[++i]);
            } else if (a.equals("--port")) {
                o.port = Integer.parseInt(args[++i]);
            } else if (a.equals("--help-url")) {
                o.helpUrl = args[++i];
            } else if (a.equals("--latest-version")) {
                o.latestVersion = args[++i];
            } else if (a.equals("--force-upgrade")) {
                o.forceUpgrade = true;
            } else if (a.equals("--upgrade-url")) {
                o.upgradeUrl = args[++i];
            } else if (a.equals("--upgrade-message")) {
                o.upgradeMessage = args[++i];
            } else if (a.equals("--upgrade-label")) {
                o.upgradeLabel = args[++i];
            } else if (a.equals("--credit")) {
                o.initialCredit = Integer.parseInt(args[++i]);
            } else if (a.equals("--subscribe-url")) {
                o.subscribeUrl = args[++i];
            } else if (a.equals("--gateway")) {
                o.gatewayNumber = args[++i];
            } else if (a.equals("--quiet")) {
                o.quiet = true;
            } else if (a.matches("\\d+")) {
                o.port = Integer.parseInt(a);
            } else {
                System.err.println("unknown option " + a);
                System.exit(2);
            }
        }
        StandInServer server = new StandInServer(o);
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + ", session ids at "
                + server.getSdfUrl());
    }

    // ------------------------------------------------------------------ lifecycle and test API

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        listener = new ServerSocket(options.port, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, options.httpPort), 10);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serveHttp(exchange);
            }
        });
        http.start();
        if (options.helpUrl == null) {
            // the client needs a help URL in 73 (LoginAction, RegisterUserForm read it)
            options.helpUrl = "http://127.0.0.1:" + getHttpPort() + "/help";
        }
        if (options.subscribeUrl == null) {
            options.subscribeUrl = "http://127.0.0.1:" + getHttpPort() + "/subscribe";
        }
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "acceptor");
        acceptor.setDaemon(false);
        acceptor.start();
    }

    public synchronized void stop() {
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException e) {
            // stopping
        }
        if (http != null) {
            http.stop(0);
        }
        for (Account a : accounts.values()) {
            if (a.connection != null) {
                a.connection.closeAfterSending();
            }
        }
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** The URL the client GETs for its session id (ServerSettings.getSdfUrl). */
    public String getSdfUrl() {
        return "http://127.0.0.1:" + getHttpPort() + "/sdf";
    }

    /** Marks a user name as having a subscription. Only tests call this. */
    public synchronized void markPaid(String user) {
        paid.add(user);
    }

    /** Sets an account's credit in cents (balance 4 -> 5, dial-out). For tests. */
    public synchronized void setCredit(String user, int cents) {
        Account a = accounts.get(user);
        if (a != null) {
            a.credit = cents;
        }
    }

    /** True while the user is signed in (connected or parked in the background). For tests. */
    public synchronized boolean isSignedIn(String user) {
        Account a = accounts.get(user);
        return a != null && a.signedIn;
    }

    /** True while the user is parked in the background: signed in, socket closed. For tests. */
    public synchronized boolean isParked(String user) {
        Account a = accounts.get(user);
        return a != null && a.signedIn && a.background && a.connection == null;
    }

    Crypto crypto() {
        return crypto;
    }

    void log(ClientConnection c, String text) {
        if (!options.quiet) {
            String who = c.account != null ? c.account.name : (c.userFromSetup != null ? c.userFromSetup : "-");
            System.out.println("[" + c.number + " " + who + "] " + text);
        }
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                ClientConnection c = new ClientConnection(this, s);
                Thread t = new Thread(c, "client-" + c.number);
                t.setDaemon(true);
                t.start();
                log(c, "connected from " + c.remoteAddress());
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    System.out.println("accept failed: " + e.getMessage());
                }
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "method not allowed\n";
        } else if (path.startsWith("/help")) {
            body = "Help: sign in with your user name and password, or create an account.\n";
        } else if (path.startsWith("/subscribe")) {
            body = "Subscriptions are not sold by this stand-in server.\n";
        } else {
            String id = Crypto.toHex(crypto.randomBytes(16));
            synchronized (this) {
                sdfSessionIds.add(id);
            }
            body = "sessionid=" + id;
            if (!options.quiet) {
                System.out.println("[http] session id " + id + " for " + exchange.getRemoteAddress());
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ------------------------------------------------------------------ handshake end and login

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** After 21: checks the HTTP session id, then sends 20 (with the notices that apply). */
    synchronized void onSecured(ClientConnection c) {
        if (c.sdfSessionId == null || !sdfSessionIds.contains(c.sdfSessionId)) {
            log(c, "unknown session id " + c.sdfSessionId);
            c.send(new Msg(27).i(98, 9).s(99, "unknown session id"));
            c.closeAfterSending();
            return;
        }
        c.loginTicket = Crypto.toHex(crypto.randomBytes(8));
        Msg established = new Msg(20).s(65, c.loginTicket).i(144, now());
        String latest = options.latestVersion;
        if (latest != null && isNewer(latest, clientVersionNumber(c.clientVersion))) {
            established.s(88, (options.forceUpgrade ? "F" : "") + latest);
            established.s(89, options.upgradeUrl != null ? options.upgradeUrl
                    : "http://127.0.0.1:" + getHttpPort() + "/download");
            established.s(149, options.upgradeMessage);
            established.s(150, options.upgradeLabel);
        }
        if (c.userFromSetup == null || !paid.contains(c.userFromSetup)) {
            // The purchase check: no subscription, the client refuses to go on (1016).
            established.s(146, options.subscribeMessage);
            established.s(147, options.subscribeLabel);
            established.s(148, options.subscribeUrl);
        }
        c.send(established);
    }

    /** "<PlatformID>/4.2.0.8/..." -> "4.2.0.8". */
    static String clientVersionNumber(String version) {
        if (version == null) {
            return "0";
        }
        String[] parts = version.split("/");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    /** True when dotted version a is newer than b. */
    static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i], 0) : 0;
            int q = i < y.length ? parseIntOr(y[i], 0) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    synchronized void onDisconnected(ClientConnection c) {
        Account a = c.account;
        if (a == null || a.connection != c) {
            return;
        }
        a.connection = null;
        if (a.background) {
            // parked: stays signed in, woken by SMS when something arrives
            log(c, "parked in the background (SMS port " + a.smsPort + ")");
            return;
        }
        a.signedIn = false;
        presenceChanged(a);
    }

    synchronized void onPacket(ClientConnection c, Packet p) {
        int code = ClientConnection.code(p);
        if (c.account == null) {
            switch (code) {
                case 23:
                    c.smsPort = p.getString(138);
                    c.capabilities = p.getIntArray(126);
                    return;
                case 28:
                    login(c, p);
                    return;
                case 29:
                    register(c, p);
                    return;
                default:
                    log(c, "ignored before login: " + code);
                    return;
            }
        }
        Account a = c.account;
        switch (code) {
            case 0:
                sendPresence(a);
                break;
            case 2:
                setStatus(c, a, p);
                break;
            case 4:
                // the client shows the amount in cents, then 14 as its currency
                c.send(new Msg(5).s(14, "EUR").i(15, a.credit));
                break;
            case 12:
            case 81:
                dialOut(c, a, p, code);
                break;
            case 26:
                // going to the background: the client closes the socket itself
                a.background = true;
                a.wakeSent = false;
                break;
            case 30:
            case 83:
                break;
            case 31:
                updateProfile(c, a, p);
                break;
            case 35:
                c.send(new Msg(74).i(124, 1));
                a.signedIn = false;
                a.background = false;
                a.connection = null;
                c.closeAfterSending();
                presenceChanged(a);
                break;
            case 36:
                sendContactList(c, a, p.getInteger(11));
                break;
            case 39:
                addContact(c, a, p);
                break;
            case 40:
                requestAuthorisation(a, p.getString(8), p.getString(30));
                break;
            case 42:
                removeContact(a, p.getInteger(6));
                break;
            case 43:
                answerContact(a, p.getString(8), p.getInteger(31));
                break;
            case 45:
                sendDetails(c, a, p.getInteger(6));
                break;
            case 49:
                search(c, a, p.getString(70));
                break;
            case 52:
                searchMore(c, p.getInteger(71));
                break;
            case 53:
                if (p.getInteger(71) != null) {
                    searches.remove(p.getInteger(71));
                }
                break;
            case 54:
                sendChatList(c, a, 55);
                break;
            case 58:
                sendChatList(c, a, 59);
                break;
            case 61:
                chatInfo(c, a, p.getInteger(19));
                break;
            case 63:
                markRead(a, p);
                break;
            case 66:
                postText(a, p);
                break;
            case 67:
                createChat(c, a, p);
                break;
            case 69:
                addMembers(a, p);
                break;
            case 70:
                leaveChat(c, a, p);
                break;
            case 71:
                setTopic(a, p);
                break;
            default:
                log(c, "no handler for " + code);
        }
    }

    private boolean ticketOk(ClientConnection c, Packet p) {
        return c.loginTicket != null && c.loginTicket.equals(p.getString(65));
    }

    private void login(ClientConnection c, Packet p) {
        if (!ticketOk(c, p)) {
            c.send(new Msg(27).i(98, 9).s(99, "login without the ticket of packet 20"));
            return;
        }
        Account a;
        Packet credential = p.getPacket(118);
        if (credential != null) {
            a = accounts.get(credential.getString(8));
            byte[] token = credential.getBytes(119);
            if (a == null || a.credentialToken == null || token == null || !Arrays.equals(token, a.credentialToken)) {
                c.send(new Msg(27).i(98, 62).s(99, "stored credential not valid"));
                return;
            }
        } else {
            a = accounts.get(p.getString(8));
            String password = p.getString(64);
            if (a == null || a.password == null || !a.password.equals(password)) {
                // 74 reason 4 during login: user name or password not correct (LoginAction)
                c.send(new Msg(74).i(124, 4));
                return;
            }
        }
        // 20 was answered for the user named in the setup data; the login must be that user
        if (!a.name.equals(c.userFromSetup) || !paid.contains(a.name)) {
            c.send(new Msg(27).i(98, 62).s(99, "user differs from the connection setup"));
            return;
        }
        Integer remember = p.getInteger(117);
        boolean giveCredential = credential == null && remember != null && remember.intValue() != 0;
        signIn(c, a, p.getBytes(61), giveCredential);
    }

    private void register(ClientConnection c, Packet p) {
        if (!ticketOk(c, p)) {
            c.send(new Msg(27).i(98, 9).s(99, "registration without the ticket of packet 20"));
            return;
        }
        String name = p.getString(8);
        String password = p.getString(64);
        String email = p.getString(66);
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9._,-]{2,31}")) {
            c.send(new Msg(27).i(98, 28).s(99, "invalid user name"));
            return;
        }
        if (password == null || password.length() < 4 || password.equals(name)) {
            c.send(new Msg(27).i(98, 29).s(99, "invalid password"));
            return;
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.send(new Msg(27).i(98, 30).s(99, "invalid e-mail address"));
            return;
        }
        if (accounts.containsKey(name)) {
            c.send(new Msg(74).i(124, 5).s(125, suggestNames(name)));
            return;
        }
        if (!name.equals(c.userFromSetup) || !paid.contains(name)) {
            c.send(new Msg(27).i(98, 62).s(99, "user differs from the connection setup"));
            return;
        }
        Account a = new Account(name, password, email);
        if (p.getString(9) != null && p.getString(9).length() > 0) {
            a.profile.put(Integer.valueOf(9), p.getString(9));
        }
        a.credit = options.initialCredit;
        accounts.put(name, a);
        log(c, "registered " + name);
        signIn(c, a, null, true);
    }

    /** Up to three free names made from the taken one, space-separated. */
    private String suggestNames(String name) {
        StringBuilder sb = new StringBuilder();
        int found = 0;
        for (int i = 1; found < 3 && i < 1000; i++) {
            String candidate = name + i;
            if (!accounts.containsKey(candidate)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(candidate);
                found++;
            }
        }
        return sb.toString();
    }

    private void signIn(ClientConnection c, Account a, byte[] oldSessionId, boolean giveCredential) {
        boolean wasVisible = a.visibleAvailability() != Presence.OFFLINE;
        if (a.connection != null && a.connection != c) {
            // signed in elsewhere: the older connection is signed out
            a.connection.send(new Msg(74).i(124, 2));
            a.connection.account = null;
            a.connection.closeAfterSending();
        }
        if (oldSessionId == null || oldSessionId.length == 0 || a.sessionId == null
                || !Arrays.equals(oldSessionId, a.sessionId)) {
            a.sessionId = crypto.randomBytes(16);
        }
        c.account = a;
        a.connection = c;
        a.signedIn = true;
        a.background = false;
        a.wakeSent = false;
        a.smsPort = c.smsPort;
        if (giveCredential) {
            a.credentialToken = crypto.randomBytes(20);
            c.send(new Msg(76).c(118, Msg.list().s(8, a.name).b(119, a.credentialToken)));
        }
        c.send(new Msg(73).b(61, a.sessionId).s(133, options.helpUrl));
        // the client asks for no profile: its form, contact setting and deferred 31 wait for this 32
        c.send(ownProfile(a));
        c.send(new Msg(3).i(10, a.availability));
        c.send(new Msg(80).i(140, 60).i(141, 300));
        c.send(callSetup(a));
        for (Map.Entry<String, String> r : a.pendingRequests.entrySet()) {
            sendRequest(a, r.getKey(), r.getValue());
        }
        for (Chat chat : chats.values()) {
            if (chat.members.contains(a.name)) {
                deliverPending(chat, a, null, 0);
            }
        }
        if (wasVisible != (a.visibleAvailability() != Presence.OFFLINE)) {
            presenceChanged(a);
        }
    }

    /**
     * 24: the dial-out rules; 1 access numbers (base + contact index), 2 server lookup; 136 = 1
     * lets the client dial any number (it is refused with code 6 otherwise).
     */
    private Msg callSetup(Account a) {
        return new Msg(24).s(135, Crypto.toHex(a.sessionId).substring(0, 8)).s(134, options.gatewayNumber)
                .i(136, 1).ia(126, new int[] {1, 2}).s(93, options.gatewayNumber).i(94, 9999)
                .s(95, accessBase(1)).i(96, 9999);
    }

    private String accessBase(int offset) {
        String g = options.gatewayNumber;
        boolean plus = g.startsWith("+");
        long base = Long.parseLong(plus ? g.substring(1) : g) + offset * 10000L;
        return (plus ? "+" : "") + base;
    }

    // ------------------------------------------------------------------ presence and lists

    /** The status owner sees for one of its entries. */
    private int statusFor(Account owner, ContactEntry e) {
        if (e.removed) {
            return Presence.REMOVED;
        }
        if (e.blocked) {
            return Presence.BLOCKED;
        }
        if (e.user == null) {
            return Presence.PHONE;
        }
        Account other = accounts.get(e.user);
        if (other == null || !other.granted.contains(owner.name)) {
            return Presence.PENDING;
        }
        return other.visibleAvailability();
    }

    private void setStatus(ClientConnection c, Account a, Packet p) {
        Integer status = p.getInteger(10);
        Integer bg = p.getInteger(142);
        if (bg != null) {
            a.background = bg.intValue() == 1;
            a.wakeSent = false;
        }
        int before = a.visibleAvailability();
        if (status != null && status.intValue() > 0 && status.intValue() <= 13) {
            a.availability = status.intValue();
        }
        c.send(new Msg(3).i(10, a.availability));
        if (before != a.visibleAvailability()) {
            presenceChanged(a);
        }
    }

    /** Tells everyone who lists a what they now see of it. */
    private void presenceChanged(Account a) {
        for (Account other : accounts.values()) {
            ContactEntry e = other.contacts.get(a.name);
            if (other != a && e != null && !e.removed) {
                other.presenceVersion++;
                if (other.connection != null) {
                    sendPresence(other);
                }
            }
        }
    }

    private void sendPresence(Account a) {
        if (a.connection == null) {
            return;
        }
        List<ContactEntry> live = a.liveContacts();
        int[] ids = new int[live.size()];
        for (int i = 0; i < ids.length; i++) {
            ContactEntry e = live.get(i);
            ids[i] = (e.id << 8) | (statusFor(a, e) & 0xFF);
        }
        a.connection.send(new Msg(1).i(11, a.presenceVersion).ia(12, ids));
    }

    /** 37: the full list when the client's version differs (always on a new connection). */
    private void sendContactList(ClientConnection c, Account a, Integer clientVersion) {
        boolean full = !c.fullListSent || clientVersion == null || clientVersion.intValue() != a.listVersion;
        Msg m = new Msg(37).i(11, a.listVersion).i(104, 0);
        if (!full) {
            c.send(m.i(13, 0));
            return;
        }
        Msg entries = Msg.list();
        int n = 0;
        for (ContactEntry e : a.contacts.values()) {
            entries.c(103, entry(a, e));
            n++;
        }
        c.send(m.i(13, n).c(103, entries));
        c.fullListSent = true;
    }

    private Msg entry(Account owner, ContactEntry e) {
        Msg m = Msg.list().i(6, e.id).i(10, statusFor(owner, e)).s(8, e.user != null ? e.user : "");
        Account other = e.user != null ? accounts.get(e.user) : null;
        if (other != null) {
            m.s(9, other.fullName());
            for (int key : new int[] {40, 41, 42, 46}) {
                m.s(key, other.profile.get(Integer.valueOf(key)));
            }
        } else {
            m.s(9, e.label).s(18, e.phone);
        }
        return m;
    }

    /** The list of a changed for its client: new version, pushed if connected. */
    private void listChanged(Account a) {
        a.listVersion++;
        a.presenceVersion++;
        if (a.connection != null) {
            sendContactList(a.connection, a, null);
        }
    }

    private ContactEntry addEntry(Account owner, String user, String phone) {
        String key = user != null ? user : phone;
        ContactEntry e = owner.contacts.get(key);
        if (e != null && !e.removed) {
            return e;
        }
        if (e != null) {
            owner.contacts.remove(key);
        }
        int id = owner.nextContactId++;
        if (owner.nextContactId > 0xFFFF) {
            owner.nextContactId = 1;
        }
        e = new ContactEntry(id, user, phone);
        owner.contacts.put(key, e);
        return e;
    }

    private void addContact(ClientConnection c, Account a, Packet p) {
        String user = p.getString(8);
        if (user != null && user.length() > 0) {
            if (user.equals(a.name)) {
                return;
            }
            addEntry(a, user, null);
            a.granted.add(user);
            Account other = accounts.get(user);
            if (other != null && !other.granted.contains(a.name)) {
                requestAuthorisation(a, user, p.getString(30));
            }
            if (other != null && other.name.equals(ECHO)) {
                other.granted.add(a.name);
                addEntry(other, a.name, null);
            }
            listChanged(a);
            return;
        }
        String phone = p.getString(18);
        if (phone != null && phone.length() > 0) {
            ContactEntry e = addEntry(a, null, phone);
            e.label = p.getString(9);
            listChanged(a);
        }
    }

    /** Files a request from a to user and tells user (41), waking it if parked. */
    private void requestAuthorisation(Account a, String user, String text) {
        Account other = user == null ? null : accounts.get(user);
        if (other == null || other == a || other.name.equals(ECHO)) {
            return;
        }
        ContactEntry back = other.contacts.get(a.name);
        if (back != null && back.blocked) {
            return;
        }
        other.pendingRequests.put(a.name, text == null ? "" : text);
        sendRequest(other, a.name, text);
    }

    private void sendRequest(Account to, String from, String text) {
        Account sender = accounts.get(from);
        if (to.connection != null) {
            String fullName = sender == null ? null : sender.fullName();
            String phone = sender == null ? null : sender.profile.get(Integer.valueOf(46));
            to.connection.send(new Msg(41).s(8, from).s(9, fullName == null ? "" : fullName)
                    .s(30, text == null ? "" : text).s(46, phone == null ? "" : phone));
        } else {
            wake(to, "Contact request from " + from);
        }
    }

    private void removeContact(Account a, Integer id) {
        ContactEntry e = id == null ? null : a.contactById(id.intValue());
        if (e == null || e.removed) {
            return;
        }
        e.removed = true;
        if (e.user != null) {
            a.granted.remove(e.user);
            a.pendingRequests.remove(e.user);
            Account other = accounts.get(e.user);
            if (other != null) {
                listChanged(other);
            }
        }
        listChanged(a);
    }

    /**
     * 43, as the client sends it (SessionManager): 1 authorise (accept a request, or unblock;
     * the user joins the list), 2 block, 0 deny.
     */
    private void answerContact(Account a, String user, Integer answer) {
        if (user == null || answer == null || user.equals(a.name)) {
            return;
        }
        Account other = accounts.get(user);
        a.pendingRequests.remove(user);
        ContactEntry e = a.contacts.get(user);
        switch (answer.intValue()) {
            case 1:
                e = addEntry(a, user, null);
                e.blocked = false;
                a.granted.add(user);
                break;
            case 2:
                e = addEntry(a, user, null);
                e.blocked = true;
                a.granted.remove(user);
                break;
            default:
                a.granted.remove(user);
                break;
        }
        listChanged(a);
        if (other != null) {
            listChanged(other);
        }
    }

    // ------------------------------------------------------------------ profiles and search

    private static final int[] PROFILE_STRINGS = {9, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46};

    private void updateProfile(ClientConnection c, Account a, Packet p) {
        boolean changed = false;
        for (Object o : p.getAttributes()) {
            Attribute attr = (Attribute) o;
            int key = attr.getKey();
            if (attr.getValue() instanceof String && key != 5 && key != 8) {
                a.profile.put(Integer.valueOf(key), (String) attr.getValue());
                changed = true;
            } else if (attr.getValue() instanceof Integer && (key == 55 || key == 56)) {
                a.profileInts.put(Integer.valueOf(key), (Integer) attr.getValue());
                changed = true;
            }
        }
        if (!changed) {
            c.send(new Msg(27).i(98, 18).s(99, "nothing to change"));
            return;
        }
        c.send(ownProfile(a));
        for (Account other : accounts.values()) {
            ContactEntry e = other.contacts.get(a.name);
            if (other != a && e != null && !e.removed) {
                listChanged(other);
            }
        }
    }

    /** 32: the account's own profile and contact setting (MyProfileForm and OptionsScreen read them). */
    private Msg ownProfile(Account a) {
        Msg own = new Msg(32).s(8, a.name);
        for (int key : new int[] {9, 40, 41, 42, 46}) {
            String v = a.profile.get(Integer.valueOf(key));
            own.s(key, v == null ? "" : v);
        }
        Integer kind = a.profileInts.get(Integer.valueOf(55));
        return own.i(55, kind == null ? 0 : kind.intValue());
    }

    private void sendDetails(ClientConnection c, Account a, Integer id) {
        ContactEntry e = id == null ? null : a.contactById(id.intValue());
        Msg m = new Msg(46).i(6, id == null ? 0 : id.intValue());
        if (e == null) {
            c.send(m.s(8, "").i(10, Presence.REMOVED).i(34, 0).i(35, 0).i(47, 0).i(49, 0));
            return;
        }
        m.s(8, e.key());
        Account other = e.user != null ? accounts.get(e.user) : null;
        if (other != null) {
            // every string, empty when not set: ProfileScreen lays out 46 without a null check
            for (int key : PROFILE_STRINGS) {
                String v = other.profile.get(Integer.valueOf(key));
                m.s(key, v == null ? "" : v);
            }
        } else {
            m.s(9, e.label).s(18, e.phone);
        }
        c.send(m.i(10, statusFor(a, e)).i(34, profileInt(other, 34)).i(35, profileInt(other, 35))
                .i(47, profileInt(other, 47)).i(49, profileInt(other, 49)));
    }

    private static int profileInt(Account a, int key) {
        Integer v = a == null ? null : a.profileInts.get(Integer.valueOf(key));
        return v == null ? 0 : v.intValue();
    }

    private static final int PAGE = 10;

    private void search(ClientConnection c, Account a, String query) {
        int id = c.nextSearchId++;
        List<String> hits = new ArrayList<String>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.length() > 0) {
            for (Account other : accounts.values()) {
                if (other == a) {
                    continue;
                }
                String full = other.fullName();
                String mail = other.email;
                if (other.name.toLowerCase(Locale.ROOT).contains(q)
                        || (full != null && full.toLowerCase(Locale.ROOT).contains(q))
                        || (mail != null && mail.toLowerCase(Locale.ROOT).equals(q))) {
                    hits.add(other.name);
                }
            }
        }
        if (hits.isEmpty()) {
            c.send(new Msg(50).i(71, id).i(106, 5).c(105, Msg.list()));
            return;
        }
        searches.put(Integer.valueOf(id), hits.toArray(new String[0]));
        sendSearchPage(c, id, 0, 1);
    }

    private void searchMore(ClientConnection c, Integer id) {
        String[] hits = id == null ? null : searches.get(id);
        if (hits == null) {
            if (id != null) {
                c.send(new Msg(50).i(71, id.intValue()).i(106, 5).c(105, Msg.list()));
            }
            return;
        }
        int from = 0;
        Integer sent = searchOffsets.get(id);
        if (sent != null) {
            from = sent.intValue();
        }
        if (from >= hits.length) {
            c.send(new Msg(50).i(71, id.intValue()).i(106, 5).c(105, Msg.list()));
            return;
        }
        sendSearchPage(c, id.intValue(), from, 2);
    }

    private final Map<Integer, Integer> searchOffsets = new HashMap<Integer, Integer>();

    /** A page of results (kind 1 first page, 2 a further one), then 3 more to come or 4 done. */
    private void sendSearchPage(ClientConnection c, int id, int from, int kind) {
        String[] hits = searches.get(Integer.valueOf(id));
        Msg results = Msg.list();
        int to = Math.min(hits.length, from + PAGE);
        for (int i = from; i < to; i++) {
            Account other = accounts.get(hits[i]);
            String city = other.profile.get(Integer.valueOf(37));
            results.c(105, Msg.list().s(8, other.name).s(9, other.fullName() == null ? "" : other.fullName())
                    .s(37, city == null ? "" : city));
        }
        searchOffsets.put(Integer.valueOf(id), Integer.valueOf(to));
        c.send(new Msg(50).i(71, id).i(106, kind).c(105, results));
        c.send(new Msg(50).i(71, id).i(106, to < hits.length ? 3 : 4).c(105, Msg.list()));
        if (to >= hits.length) {
            searches.remove(Integer.valueOf(id));
            searchOffsets.remove(Integer.valueOf(id));
        }
    }

    // ------------------------------------------------------------------ chats

    private Chat chatFor(Account a, Integer id) {
        Chat chat = id == null ? null : chats.get(id);
        return chat != null && chat.members.contains(a.name) ? chat : null;
    }

    private void sendChatList(ClientConnection c, Account a, int code) {
        Msg list = Msg.list();
        int n = 0;
        for (Chat chat : chats.values()) {
            if (chat.members.contains(a.name) && !Boolean.TRUE.equals(chat.hidden.get(a.name))) {
                Msg item = Msg.list().i(19, chat.id).i(23, chat.lastActivity).i(21, chat.unread(a.name));
                item.s(20, chat.topic);
                list.c(107, item);
                n++;
            }
        }
        Msg m = new Msg(code).i(13, n);
        if (n > 0) {
            m.c(107, list);
        }
        c.send(m);
    }

    private Msg chatInfoPacket(Chat chat, Account a) {
        return new Msg(62).i(19, chat.id).i(24, chat.members.size() > 2 ? 4 : 2).i(11, chat.lastNumber())
                .i(7, chat.created).i(23, chat.lastActivity).s(25, chat.memberList()).s(26, chat.topic)
                .i(116, chat.unread(a.name));
    }

    private void chatInfo(ClientConnection c, Account a, Integer id) {
        Chat chat = id == null ? null : chats.get(id);
        if (chat == null) {
            log(c, "61 for unknown chat " + id);
            return;
        }
        c.send(chatInfoPacket(chat, a));
        c.knownChats.add(Integer.valueOf(chat.id));
        if (chat.members.contains(a.name)) {
            deliverPending(chat, a, null, 0);
        }
    }

    /** 67: a chat with the named users (a two-person chat is reused), answered with 68. */
    private void createChat(ClientConnection c, Account a, Packet p) {
        Integer localId = p.getInteger(29);
        List<String> others = new ArrayList<String>();
        String names = p.getString(8);
        if (names != null) {
            for (String n : names.trim().split("\\s+")) {
                if (n.length() > 0 && !n.equals(a.name) && accounts.containsKey(n) && !others.contains(n)) {
                    others.add(n);
                }
            }
        }
        if (others.isEmpty()) {
            c.send(new Msg(68).i(29, localId == null ? 0 : localId.intValue()).c(108, Msg.list()));
            return;
        }
        Chat chat = null;
        if (others.size() == 1) {
            for (Chat existing : chats.values()) {
                if (existing.members.size() == 2 && existing.members.contains(a.name)
                        && existing.members.contains(others.get(0))) {
                    chat = existing;
                    break;
                }
            }
        }
        if (chat == null) {
            chat = new Chat(nextChatId++, now());
            chat.members.add(a.name);
            chat.members.addAll(others);
            chats.put(Integer.valueOf(chat.id), chat);
        }
        chat.hidden.remove(a.name);
        Msg inner = Msg.list().i(19, chat.id).s(20, chat.topic).i(21, chat.unread(a.name));
        c.send(new Msg(68).i(29, localId == null ? 0 : localId.intValue()).c(108, inner));
        c.knownChats.add(Integer.valueOf(chat.id));
    }

    private void postText(Account a, Packet p) {
        Chat chat = chatFor(a, p.getInteger(19));
        String text = p.getString(27);
        if (chat == null || text == null) {
            return;
        }
        Chat.Message m = chat.add(a.name, Chat.TEXT, text, null, now());
        chat.lastRead.put(a.name, Integer.valueOf(m.number));
        distribute(chat, a, p.getInteger(145));
        if (chat.members.contains(ECHO) && !a.name.equals(ECHO)) {
            chat.add(ECHO, Chat.TEXT, text, null, now());
            distribute(chat, null, null);
        }
    }

    private void addMembers(Account a, Packet p) {
        Chat chat = chatFor(a, p.getInteger(19));
        String names = p.getString(25);
        if (chat == null || names == null) {
            return;
        }
        StringBuilder added = new StringBuilder();
        for (String n : names.trim().split("\\s+")) {
            if (n.length() > 0 && accounts.containsKey(n) && !chat.members.contains(n)) {
                chat.members.add(n);
                chat.delivered.put(n, Integer.valueOf(chat.lastNumber()));
                chat.lastRead.put(n, Integer.valueOf(chat.lastNumber()));
                if (added.length() > 0) {
                    added.append(' ');
                }
                added.append(n);
            }
        }
        if (added.length() == 0) {
            return;
        }
        chat.add(a.name, Chat.ADDED, null, added.toString(), now());
        distribute(chat, a, p.getInteger(145));
        // the author skips its own 64, so it learns the new members (and type 4) from 62
        if (a.connection != null) {
            a.connection.send(chatInfoPacket(chat, a));
        }
    }

    private void leaveChat(ClientConnection c, Account a, Packet p) {
        Chat chat = chatFor(a, p.getInteger(19));
        if (chat == null) {
            return;
        }
        chat.add(a.name, Chat.LEFT, null, a.name, now());
        chat.members.remove(a.name);
        chat.delivered.remove(a.name);
        distribute(chat, null, null);
        // the client has dropped the chat (SessionManager.leaveChat): a 62 would bring it back
        c.knownChats.remove(Integer.valueOf(chat.id));
    }

    private void setTopic(Account a, Packet p) {
        Chat chat = chatFor(a, p.getInteger(19));
        String topic = p.getString(26);
        if (chat == null || topic == null) {
            return;
        }
        chat.topic = topic;
        chat.add(a.name, Chat.TOPIC, topic, null, now());
        distribute(chat, a, p.getInteger(145));
    }

    private void markRead(Account a, Packet p) {
        Chat chat = chatFor(a, p.getInteger(19));
        if (chat == null) {
            return;
        }
        Integer read = p.getInteger(11);
        if (read != null) {
            Integer old = chat.lastRead.get(a.name);
            int value = Math.min(chat.lastNumber(), Math.max(read.intValue(), old == null ? 0 : old.intValue()));
            chat.lastRead.put(a.name, Integer.valueOf(value));
        }
        Integer hide = p.getInteger(115);
        if (hide != null) {
            chat.hidden.put(a.name, Boolean.valueOf(hide.intValue() == 1));
        }
    }

    /** Hands every member what it has not had yet; the author's copy carries its 145. */
    private void distribute(Chat chat, Account author, Integer requestId) {
        for (String member : chat.members) {
            Account m = accounts.get(member);
            if (m == null) {
                continue;
            }
            chat.hidden.remove(member);
            if (m.connection != null) {
                deliverPending(chat, m, m == author ? requestId : null, chat.lastNumber());
            } else if (m.signedIn && !m.name.equals(ECHO)) {
                Chat.Message last = chat.messages.get(chat.messages.size() - 1);
                wake(m, "New message from " + last.author);
            }
        }
    }

    /**
     * 64 with the messages member has not had. Messages by member itself up to ownUpTo carry
     * ownRequestId (the client skips those, it has them already).
     */
    private void deliverPending(Chat chat, Account member, Integer ownRequestId, int ownUpTo) {
        if (member.connection == null) {
            return;
        }
        Integer had = chat.delivered.get(member.name);
        int from = had == null ? 0 : had.intValue();
        int last = chat.lastNumber();
        if (from >= last) {
            return;
        }
        ClientConnection c = member.connection;
        if (c.knownChats.add(Integer.valueOf(chat.id))) {
            // the client keeps no messages of a chat it does not know yet: chat info first
            c.send(chatInfoPacket(chat, member));
        }
        Msg items = Msg.list();
        for (int n = from + 1; n <= last; n++) {
            Chat.Message m = chat.messages.get(n - 1);
            Account author = accounts.get(m.author);
            String authorName = author == null ? null : author.fullName();
            Msg item = Msg.list().s(8, m.author).s(9, authorName == null ? m.author : authorName).i(111, m.type)
                    .s(27, m.text).i(7, m.time).i(112, 0).s(25, m.extra);
            if (ownRequestId != null && m.author.equals(member.name) && n <= ownUpTo) {
                item.i(145, ownRequestId.intValue());
            }
            items.c(109, item);
        }
        member.connection.send(new Msg(64).i(13, last - from).i(19, chat.id).i(11, last).c(109, items));
        chat.delivered.put(member.name, Integer.valueOf(last));
    }

    // ------------------------------------------------------------------ dial-out, balance, wake-up

    static String formatCredit(int cents) {
        return String.format(Locale.ROOT, "EUR %d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /**
     * 12 {92, 18 number} or 81 {92, 72 id: a contact, else a voicemail slot} -> 75 echoing 18 or
     * 72, with the access number to dial (114); no credit -> 27 {98:83}.
     */
    private void dialOut(ClientConnection c, Account a, Packet p, int code) {
        String target;
        Msg answer = new Msg(75);
        if (code == 12) {
            target = p.getString(18);
            answer.s(18, target);
        } else {
            Integer id = p.getInteger(72);
            ContactEntry e = id == null ? null : a.contactById(id.intValue());
            target = null;
            if (e != null && e.phone != null) {
                target = e.phone;
            } else if (e != null && e.user != null) {
                Account other = accounts.get(e.user);
                for (int key : new int[] {40, 41, 42}) {
                    if (target == null && other != null) {
                        target = other.profile.get(Integer.valueOf(key));
                    }
                }
                if (target == null) {
                    target = e.user;
                }
            } else if (id != null) {
                // not a contact: the client's slot (voicemail) id, listened to through the gateway
                target = "voicemail " + id;
            }
            answer.i(72, id == null ? 0 : id.intValue());
        }
        if (target == null || target.length() == 0) {
            c.send(new Msg(27).i(98, 83).s(99, "nothing to call"));
            return;
        }
        if (a.credit <= 0) {
            c.send(new Msg(27).i(98, 83).s(99, "Your credit (" + formatCredit(a.credit) + ") is used up."));
            return;
        }
        nextCall = nextCall % 9999 + 1;
        String access = accessBase(2);
        boolean plus = access.startsWith("+");
        long number = Long.parseLong(plus ? access.substring(1) : access) + nextCall;
        answer.s(114, (plus ? "+" : "") + number);
        log(c, "call " + nextCall + " from " + a.name + " to " + target);
        c.send(answer);
    }

    /** Sends one SMS line to the phone's push port, once per stay in the background. */
    private void wake(final Account a, final String text) {
        if (!a.signedIn || a.connection != null || !a.background || a.wakeSent || a.smsPort == null) {
            return;
        }
        final int port;
        try {
            port = Integer.parseInt(a.smsPort.trim());
        } catch (NumberFormatException e) {
            return;
        }
        a.wakeSent = true;
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Socket s = new Socket("127.0.0.1", port);
                    Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    w.write(text + "\n");
                    w.flush();
                    s.close();
                    if (!options.quiet) {
                        System.out.println("[sms] to " + a.name + " at port " + port + ": " + text);
                    }
                } catch (IOException e) {
                    System.out.println("[sms] to " + a.name + " at port " + port + " failed: " + e.getMessage());
                }
            }
        }, "sms");
        t.setDaemon(true);
        t.start();
    }
}
