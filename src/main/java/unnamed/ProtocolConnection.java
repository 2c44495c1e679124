/*
 * Runs one client session with a packet server. The worker hands each queued packet to
 * processPacket, which dials on demand through connect. connect runs the handshake and key
 * exchange in performLogin, and sendPacket then frames outbound packets through a 512-byte write
 * buffer. Reconnects wait according to a backoff table of {attempt limit, wait ms} rows, rotating
 * through the configured hosts and following redirects. requestTermination stores a LoginException
 * that checkTermination rethrows at later checkpoints; the object monitor and waitLock coordinate
 * the worker thread, the reader thread and timer callbacks. Byte counters are saved to the
 * configuration in batches under counterLock.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

public final class ProtocolConnection implements DialEventListener {
    /**
     * Labels appended to the three shared secrets in performLogin's SHA-1 derivation, so the
     * outbound cipher, inbound cipher, session key and setup-data cipher each get a different
     * 20-byte key.
     */
    private static final byte[] Y_CLIENT_GARBAGE = new byte[] {'c', 'l', 'i', 'e', 'n', 't'};
    private static final byte[] Y_SERVER_GARBAGE = new byte[] {'s', 'e', 'r', 'v', 'e', 'r'};
    private static final byte[] Y_CLIENT_HA = new byte[] {'h', 'a', 's', 'h', 'k', 'e', 'y'};
    private static final byte[] Y_CLIENT_DES = new byte[] {'u', 's', 'e', 'r', 'd', 'a', 't', 'a'};

    /**
     * Each row is {attempt limit, wait ms}; connect uses the first row whose limit is at least the
     * attempt count. Attempt 1 waits 1 ms, attempts 2–9 wait 5 s, 10–15 one minute, 16–19 fifteen
     * minutes and 20–67 thirty minutes.
     */
    protected static final long[][] DEFAULT_BACKOFF_TABLE = {{1L, 1L}, {9L, 5000L}, {15L, 60000L}, {19L, 900000L}, {67L, 1800000L}};

    // Wakes up the packet processor without being sent
    private static final Packet NULL_PACKET = new Packet(0, 2);
    /**
     * Compared by reference in processPacket: while no connection exists it raises
     * ConnectionStateException instead of dialing.
     */
    private static final Packet killConnPacket = new Packet(0, 2);

    /**
     * termRequested and terminationException are set together by requestTermination and cleared
     * together by clearTerminationRequest. reconnecting is true while connect runs without a
     * user-supplied login or registration packet.
     */
    private boolean termRequested, loggedIn, reconnecting;
    private boolean optionalUpgradeShown = false, registrationPending = false;
    private LoginException terminationException = null;
    /**
     * loginState is 0 normally and 1 once the disconnect delay has elapsed; it is reported to the
     * server as attribute 142. clientState starts at 14, outside the 1–13 range sendClientState
     * accepts, so nothing is reported until the server supplies a state. currentServerId stores
     * the connection type that was used.
     */
    private int packetCounter = 0, reconnectAttempts = 0, loginState = 0, clientState = 14, currentServerId = -1;
    private boolean firstPacketReceived = false;
    private boolean callSetupReceived = false;
    /**
     * Stays -1 until nextServerAddress picks a random starting host.
     */
    private int currentAddressIndex = -1;
    /**
     * Built from key table A and replaced with a table B codec when a signed server key fails to
     * decode with table A.
     */
    private BlockCodec rsaCipher = null;
    /**
     * Its exponent is later replaced by the one decoded or loaded while handling command 22 in
     * handleHandshakePacket.
     */
    private final BlockCodec sessionCipher = new BlockCodec(rsaExponent);
    /**
     * Empty until a LOGGEDIN packet supplies attribute 61. Reconnect logins send it back, and it
     * is reset to empty by any LoginException or a session mismatch.
     */
    private byte[] loginSessionId = new byte[0];
    /**
     * Fetched over HTTP by fetchSdfSessionId when the account flags are nonzero, and cleared
     * whenever a fresh one must be fetched.
     */
    private String sdfSessionId;
    /**
     * Milliseconds; the default is three minutes until command 80 supplies new values in seconds.
     */
    private long pingInterval = 180000L, longPingInterval = 180000L;
    /**
     * savedUsername holds attribute 64 of the last user login packet, which createLoginPacket
     * resends as attribute 64. Receiving a credential packet sets it to null, which switches
     * createLoginPacket to the saved-credential form.
     */
    private String currentHost, savedUsername;
    /**
     * Running checksum for outbound frames; closeConnection replaces it, so each connection starts
     * fresh.
     */
    private Checksum checksum = new Checksum();
    private Packet logoutPacket = null;
    /**
     * Backoff sleeps in connect and fetchSdfSessionId wait on this lock, and notifyWaiters cuts
     * them short.
     */
    private final Object waitLock = new Object();
    /**
     * Reader thread of the current connection; it is null whenever no connection is open.
     */
    private StreamReaderThread myThread;
    /**
     * 20-byte key derived in performLogin and passed to sendPacket and the reader; it is null
     * during the handshake and after closeConnection.
     */
    private byte[] sessionKey = null;
    /**
     * Pending counts collect bytes until a threshold is reached; they are then added to the totals
     * and saved, so the configuration is not written for every packet.
     */
    private int pendingSentBytes = 0, totalSentBytes = 0;
    private int pendingReceivedBytes = 0, totalReceivedBytes = 0;
    private final Object counterLock = new Object();
    private boolean reconnectPending = false;
    /**
     * backoffTable is the base table. currentBackoffTable is either that table or the extended
     * copy built by handleDisconnectDelay for type-1 accounts.
     */
    private long[][] backoffTable;
    private long[][] currentBackoffTable;

    /**
     * Server clock minus local clock in seconds, taken from attribute 144 of command 20.
     */
    public static int serverTimeOffset = 0;

    private Connection myConnection;
    private final DataListener callbackHandler;
    private final SavedDataStore clientConfig;
    private final WorkerThread packetQueue;
    private final TimeoutSlots stateMachine;
    private final ServerSettings accountConfig;
    private ConnectionHandler connectionFactory;
    private final IdleCloseStream writeBuffer;
    /**
     * Attribute 117 of the user login packet, resent by createLoginPacket; it defaults to 0 when
     * absent.
     */
    private int retryCount;

    /**
     * After the key exchange these are replaced by the decrypting and encrypting wrappers around
     * the raw streams.
     */
    private InputStream inputStream;
    private OutputStream outputStream;

    private static final byte[] rsaExponent = new byte[] {1, 0, 1};
    private static Random random = new Random();
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Shares the configuration, queue and timer objects, registers itself with the timer so slot
     * events reach handleEvent, and seeds the byte totals from the saved configuration.
     */
    protected ProtocolConnection(
        final DataListener callbackHandler, 
        final SavedDataStore clientConfig,
        final WorkerThread packetQueue, 
        long[][] backoffTable, 
        final TimeoutSlots stateMachine, 
        final ServerSettings accountConfig, 
        final ConnectionHandler connectionFactory) {

        this.callbackHandler = callbackHandler;
        this.clientConfig = clientConfig;
        this.packetQueue = packetQueue;
        this.backoffTable = backoffTable;
        currentBackoffTable = backoffTable;
        this.stateMachine = stateMachine;
        this.accountConfig = accountConfig;
        this.connectionFactory = connectionFactory;
        this.stateMachine.addListener(this);
        this.rsaCipher = new BlockCodec(rsaExponent, clientConfig.getKeyTableA());
        this.writeBuffer = new IdleCloseStream();
        // Logout request built once and enqueued by every call to logout.
        this.logoutPacket = new Packet(1, 2);
        this.logoutPacket.addAttribute(new Attribute(5, 0, new Integer(35)));
        // Totals continue from the persisted counts, so the saved figures keep growing across
        // sessions.
        this.totalReceivedBytes = clientConfig.getReceivedByteCount();
        this.totalSentBytes = clientConfig.getSentByteCount();
    }

    /**
     * Succeeds only while timer slot 0 runs and no termination is already recorded; otherwise the
     * earlier termination is kept and false is returned.
     */
    protected final synchronized boolean cancelLogin() {
        if (this.stateMachine.isActive(0) && this.requestTermination(new LoginException(1, false, this.reconnecting))) {
            return true;
        }

        return false;
    }

    /**
     * Same as cancelLogin, but for timer slot 1, and the exception carries the registration flag.
     */
    protected final synchronized boolean cancelRegistration() {
        if (this.stateMachine.isActive(1) && this.requestTermination(new LoginException(1, true, this.reconnecting))) {
            return true;
        }

        return false;
    }

    /**
     * A positive delay arms timer slot 11, whose expiry comes back through handleEvent as a zero
     * delay. This is skipped in loginState 1 or while a background switch is pending. A zero or
     * negative delay enters loginState 1.
     */
    protected final synchronized void handleDisconnectDelay(long initiateDelay) {
        if (initiateDelay > 0L) {
            if (this.loginState == 0 && !this.stateMachine.isBackgroundSwitchPending()) {
                this.stateMachine.setTimeout(11, initiateDelay);
                this.stateMachine.setValue(11, null);
            }

            // The positive-delay path never changes loginState.
            return;
        }

        this.loginState = 1;
        this.reconnectPending = true;
        this.stateMachine.clearValue(11);
        // Reports loginState 1 to the server, provided a valid clientState is known.
        this.sendClientState();
        if (this.accountConfig.getType() == 1) {
            // Prepends a row {1, longPingInterval} and raises every limit by one. With the
            // defaults the table becomes
            // {1,180000},{2,1},{10,5000},{16,60000},{20,900000},{68,1800000}, so the first
            // reconnect waits a long ping interval.
            this.currentBackoffTable = new long[this.backoffTable.length + 1][2];
            this.currentBackoffTable[0][0] = 1;
            this.currentBackoffTable[0][1] = longPingInterval;

            for (int i = 0; i < this.backoffTable.length; ++i) {
                this.currentBackoffTable[i + 1][0] = backoffTable[i][0] + 1;
                this.currentBackoffTable[i + 1][1] = backoffTable[i][1];
            }
        }
        else if (this.loggedIn) {
            // Type-0 accounts reschedule the ping timer; schedulePing now picks longPingInterval
            // because loginState is 1.
            this.schedulePing();
        }
    }

    /**
     * Leaves the delayed state: the base table is restored, any pending delay timer is cancelled,
     * and backoff sleepers are woken.
     */
    protected final synchronized void resumeConnection() {
        boolean resume = this.loginState == 1;
        this.loginState = 0;
        this.currentBackoffTable = backoffTable;
        this.stateMachine.clearValue(11);
        this.notifyWaiters();
        if (this.accountConfig.getType() == 1) {
            this.reconnectPending = false;
        }

        // The server is told of the change only if the session was actually in state 1 and logged
        // in.
        if (this.loggedIn && resume && this.accountConfig.getType() == 0) {
            this.schedulePing();
            this.sendClientState();
        }
    }

    private final synchronized void sendClientState() {
        // States outside 1–13, including the initial 14, are never sent.
        if (this.clientState > 0 && this.clientState <= 13) {
            Packet nstat;
            nstat = new Packet(3, 2);
            nstat.addAttribute(new Attribute(5, 0, new Integer(2)));
            nstat.addAttribute(new Attribute(10, 0, new Integer(this.clientState)));
            nstat.addAttribute(new Attribute(142, 0, new Integer(this.loginState)));
            this.packetQueue.enqueue(nstat);
        }
    }

    /**
     * Enqueues command 26. After sendPacket writes it, it ends the connection with an IOException,
     * and processPacket then discards that packet.
     */
    private void sendPingNow() {
        if (hasConnection()) {
            Packet kill;
            kill = new Packet(1, 2);
            kill.addAttribute(new Attribute(5, 0, new Integer(26)));
            packetQueue.enqueue(kill);
        }
    }

    protected final synchronized void schedulePing() {
        // Timer slot 2. While the queue is not paused, it is retried after 5 s.
        if (this.packetQueue.paused) {
            if (this.loginState == 0) {
                // A zero interval from the server turns the ping timer off in loginState 0.
                if (this.pingInterval == 0) {
                    this.stateMachine.clearValue(2);
                }
                else {
                    this.stateMachine.setTimeout(2, pingInterval);
                }

                return;
            }

            // In loginState 1 a type-1 account keeps whatever ping timer is already set.
            if (this.accountConfig.getType() == 1) {
                return;
            }

            this.stateMachine.setTimeout(2, longPingInterval);
        }
        else {
            this.stateMachine.setTimeout(2, 5000L);
        }
    }

    protected final synchronized void logout() {
        // Enqueues and sets running under the queue's own lock, so the worker sees both changes
        // together.
        WorkerThread queue = this.packetQueue;
        synchronized (queue.queue) {
            queue.enqueue(this.logoutPacket);
            queue.running = true;
        }
        // Reason 14 is the one termination that checkTermination(true) tolerates, so a logged-in
        // worker can still send the logout packet.
        requestTermination(new LoginException("Logout requested", 14, 1, false, reconnecting, null));
        notifyWaiters();
    }

    private synchronized int getCurrentServerId() {
        return currentServerId;
    }

    protected final synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    private void notifyWaiters() {
        synchronized (waitLock) {
            // The reset makes the next reconnect start near the top of the backoff table instead
            // of continuing its climb.
            reconnectAttempts = 1;
            waitLock.notifyAll();
        }
    }

    private synchronized void checkTermination(boolean forceLogout) throws LoginException {
        if (termRequested) {
            // With forceLogout false, a pending logout (reason 14) becomes a reason-2 exception
            // that keeps the original lastResult; any other reason is rethrown as stored.
            if (!forceLogout) {
                if (terminationException.reason == 14) {
                    throw new LoginException("Logged out while not logged in", 2, terminationException.lastResult, false, reconnecting, null);
                }

                throw terminationException;
            }

            // With forceLogout true, only a logout is tolerated.
            if (terminationException.reason != 14) {
                throw terminationException;
            }
        }
    }

    private synchronized boolean requestTermination(final LoginException lastResult) {
        // The first request wins; later calls return false and keep the first exception.
        boolean res = true;
        if (termRequested) {
            res = false;
        }
        else {
            termRequested = true;
            terminationException = lastResult;
            // Closes the connection, wakes one thread waiting on this monitor, and wakes the
            // worker with NULL_PACKET so it reaches a checkTermination.
            connectionFactory.closeConnection();
            notify();
            packetQueue.enqueue(NULL_PACKET);
            writeBuffer.scheduleDelay();
        }

        return res;
    }

    private void connect(Packet pendingSend) throws IOException, ConnectionStateException, PacketSkipException, LoginException {
        // A null packet means an automatic reconnect; otherwise a user login (28) or registration
        // (29) starts timer slot 0 or 1.
        reconnecting = pendingSend == null;
        if (!reconnecting) {
            switch (pendingSend.getInteger(5)) {
            case 28:
                savedUsername = pendingSend.getString(64);
                Integer rc = pendingSend.getInteger(117);
                if (rc != null) {
                    retryCount = rc.intValue();
                }
                else {
                    retryCount = 0;
                }
                stateMachine.setValueAndStart(0, null);
                break;

            case 29:
                stateMachine.setValueAndStart(1, null);
                break;

            default:
                break;
            }
        }
        else {
            // Reconnects rebuild the login from saved data and send back the previous session id
            // as attribute 61.
            pendingSend = createLoginPacket();
            int wtime;
            pendingSend.addAttribute(new Attribute(61, 4, loginSessionId));
            stateMachine.setValueAndStart(0, null);
            // The count before incrementing is compared with the last row's limit. The first
            // reconnect, 0 becoming 1, waits 1 ms under the default table, and the third waits
            // 5000 ms.
            if (reconnectAttempts++ > currentBackoffTable[currentBackoffTable.length - 1][0]) {
                throw new LoginException(new StringBuffer().append("Maximum reconnect attempts exceeded (").append(
                    currentBackoffTable[currentBackoffTable.length - 1][0]).append(")").toString(),
                    8, 1012, false, reconnecting, null);
            }

            synchronized (waitLock) {
                // Stays at 1 ms when no row's limit reaches the attempt count.
                wtime = 1;

                for (int i = 0; i < currentBackoffTable.length; ++i) {
                    if (reconnectAttempts <= currentBackoffTable[i][0]) {
                        wtime = (int)currentBackoffTable[i][1];
                        break;
                    }
                }

                try {
                    System.currentTimeMillis();
                    // Termination is checked before and after the sleep, so a termination recorded
                    // meanwhile ends this attempt.
                    checkTermination(false);
                    waitLock.wait(wtime);
                }
                catch (InterruptedException ie) {
                }
            }

            checkTermination(false);
        }

        // A type-1 account with a reconnect pending calls finish on the handler before dialing.
        if (this.accountConfig.getType() == 1 && this.reconnectPending) {
            this.callbackHandler.finish();
        }

        if (this.accountConfig.isCompressed()) {
            int mobileCountryCode = this.accountConfig.getMobileCountryCode();
            int mobileNetworkCode = this.accountConfig.getMobileNetworkCode();
            // A compressed account with an unknown country or network code (-1) and nonzero flags
            // drops its SDF id, which forces a fresh fetch.
            if ((mobileCountryCode == -1 || mobileNetworkCode == -1) && this.accountConfig.getFlags() != 0) {
                this.sdfSessionId = null;
            }
        }

        this.checkTermination(false);
        int[] conTypes = this.connectionFactory.getSupportedTypes();
        int sletType = this.clientConfig.getConnectionType();
        // A nonzero configured connection type replaces the factory's list with that single type.
        if (sletType != 0) {
            conTypes = new int[] {sletType};
        }
        String host = this.clientConfig.getLastHost();
        // The last host, possibly set by a redirect, is preferred; otherwise the next host in
        // rotation is used.
        if (host != null && host.length() > 0) {
            this.currentHost = host;
        }
        else {
            this.currentHost = this.nextServerAddress();
        }

        int maxtry = 2;
        // The list is walked twice, or three times when there is only one type.
        if (conTypes.length == 1) {
            maxtry = 3;
        }

        for (int tries = 0; tries < maxtry; ++tries) {
            try {
                for (int i = 0; i < conTypes.length; ++i) {
                    boolean skipRedir = false;
                    while (true) {
                        try {
                            // performLogin only returns when interrupted; then the login is tried again
                            while (true) {
                                checkTermination(false);
                                // The SDF id is fetched before each dial, because a failure path
                                // may have cleared it.
                                this.fetchSdfSessionId();
                                checkTermination(false);
                                ConnectionHandler inter = this.connectionFactory;
                                int sType = conTypes[i];
                                String host2 = this.currentHost;
                                if (!inter.supportsType(sType)) {
                                    // An unsupported type falls into the empty AppException
                                    // handler, which breaks out to the next type.
                                    throw new AppException("");
                                }

                                this.myConnection = (Connection)inter.createConnection(sType, host2, false);
                                // The write buffer starts on the raw stream; performLogin later
                                // swaps in the encrypting stream.
                                IdleCloseStream.attachStream(this.writeBuffer, this.outputStream = this.myConnection.openOutputStream());
                                this.currentServerId = conTypes[i];
                                // A successful login leaves connect by the
                                // ConnectionStateException from handleLoggedIn.
                                this.performLogin(pendingSend);
                            }
                        }
                        catch (AppException ae) {
                        }
                        catch (IOException ice) {
                            checkTermination(false);
                            closeConnection();
                            // An I/O failure moves on to the next type unless this is the last
                            // type, a redirect was already followed, or the session must be
                            // redone. In those cases the outer handler takes over.
                            if (i + 1 == conTypes.length || skipRedir || ice instanceof SessionException) {
                                throw ice;
                            }
                        }
                        catch (RedirectException re) {
                            checkTermination(false);
                            closeConnection();
                            // handleRedirect has already stored the new host as the last host, so
                            // the same type is retried against it.
                            currentHost = clientConfig.getLastHost();
                            skipRedir = true;
                            continue;
                        }

                        break;
                    }
                }
            }
            catch (IOException ioe) {
                if (ioe instanceof SessionException) {
                    // After a session mismatch, handleLoggedIn has already emptied loginSessionId,
                    // so the login is rebuilt with an empty id. tries becomes -1, and the loop
                    // increment turns it into 0, giving a full new round.
                    pendingSend = this.createLoginPacket();
                    pendingSend.addAttribute(new Attribute(61, 4, this.loginSessionId));
                    tries = -1;
                }
                else {
                    // Any other failure rotates to the next host and saves it for later dials.
                    this.currentHost = this.nextServerAddress();
                    this.clientConfig.setLastHost(this.currentHost);
                }
            }
        }

        // User-initiated attempts fail with LoginException reason 8; reconnects fail with a plain
        // IOException, which processPacket's I/O handler deals with.
        if (!reconnecting) {
            throw new LoginException("All connection tries have been tried out", 8, stateMachine.isActive(1), reconnecting);
        }

        throw new IOException("All connection tries have been tried out");

    }

    private void fetchSdfSessionId() throws IOException, LoginException {
        // Runs only for nonzero flags with no id yet. It allows up to 3 attempts, each failure
        // except the last followed by a 5 s wait.
        if (accountConfig.getFlags() != 0 && (sdfSessionId == null || sdfSessionId.length() == 0)) {
            long[][] retryTable = {{3L, 5000L}};
            int attempt = 0;
            while (attempt < retryTable[retryTable.length - 1][0]) {
                checkTermination(false);
                try {
                    if (accountConfig.getFlags() == 2) {
                        new Packet(2).addAttribute(new Attribute(1, 0, new Integer(1)))
                                .addAttribute(new Attribute(2, 3, clientConfig.getClientToken())).toBytes();
                    }

                    String url = accountConfig.getSdfUrl();
                    StreamSource response = (StreamSource)this.connectionFactory.createConnection(-1, url, true);
                    // The connection is made with type -1 and the SDF URL.
                    int status = response.getResponseCode();
                    String statusMessage = response.getResponseMessage();
                    // On a non-200 status the body is opened and closed and the response disposed.
                    // A 503 gives LoginException reason 9, which is not retried here; other
                    // statuses become an IOException that is retried.
                    if (status != 200) {
                        response.open().close();
                        response.dispose();
                        if (status == 503) {
                            throw new LoginException(new StringBuffer().append("SDF handler currently unavailable (")
                                    .append(status).append(" ").append(statusMessage).append(")").toString(), 9,
                                    stateMachine.isActive(1), reconnecting);
                        }

                        throw new IOException("");
                    }

                    // Flag 1: the body is text starting with "sessionid=" in any letter case, and
                    // the 10-character prefix is stripped. For example " SessionId=abc\n" yields
                    // "abc".
                    if (accountConfig.getFlags() == 1) {
                        InputStreamReader reader = new InputStreamReader(response.open());
                        StringBuffer buffer = new StringBuffer();
                        int read;
                        while ((read = reader.read()) != -1) {
                            buffer.append((char)read);
                        }

                        sdfSessionId = buffer.toString().trim();
                        if (!sdfSessionId.toLowerCase().startsWith("sessionid=")) {
                            throw new LoginException("malformed SDF session id received", 9, stateMachine.isActive(1), reconnecting);
                        }

                        sdfSessionId = sdfSessionId.substring(10);
                        reader.close();
                        response.dispose();
                    }
                    else if (accountConfig.getFlags() == 2) {
                        int contentLength = Integer.parseInt(response.getProperty("Content-Length"));
                        byte[] data = new byte[contentLength];
                        InputStream stream = response.open();
                        new DataInputStream(stream).readFully(data, 0, contentLength);
                        Packet sdfPacket = Packet.parse(data, 1);
                        new StringBuffer().append("received SDF packet: ").append(sdfPacket).toString();
                        if (sdfPacket != null) {
                            sdfSessionId = sdfPacket.getString(3);
                            sdfPacket.getInteger(4);
                        }

                        stream.close();
                        response.dispose();
                    }

                    checkTermination(false);
                }
                catch (IOException ioe) {
                    checkTermination(false);
                    // Attempts 0 and 1 wait 5000 ms and retry; a failure on attempt 2 falls
                    // through to the break.
                    if (attempt != retryTable[retryTable.length - 1][0] - 1L) {
                        try {
                            synchronized (waitLock) {
                                int wtime = 1;
                                for (int i = 0; i < retryTable.length; ++i) {
                                    if (attempt <= retryTable[i][0]) {
                                        wtime = (int)retryTable[i][1];
                                        break;
                                    }
                                }

                                System.currentTimeMillis();
                                waitLock.wait(wtime);
                            }
                        }
                        catch (InterruptedException ie) {
                        }

                        ++attempt;
                        continue;
                    }
                }

                break;
            }

            // A non-empty id means success. Otherwise a reconnect gets an IOException so connect
            // rotates hosts, and a user login gets LoginException reason 8.
            if (sdfSessionId != null && sdfSessionId.length() != 0) {
                return;
            }

            if (reconnecting) {
                throw new IOException("failed receiving SDF session id");
            }

            throw new LoginException(8, stateMachine.isActive(1), reconnecting);
        }
    }

    protected final void processPacket(Packet pkt) throws ConnectionStateException, PacketSkipException, LoginException {
        // Any packet reaching the worker resets the backoff count, so waits start over at the
        // first row.
        reconnectAttempts = 0;
        int packType = -1;
        // The sentinel packets carry no attribute 5.
        if (pkt != NULL_PACKET && pkt != killConnPacket) {
            packType = pkt.getInteger(5);
        }

        try {
            while (true) {
                try {
                    while (true) {
                        checkTermination(loggedIn);
                        // Type-1 packets are dispatched here; type-2 packets are sent further
                        // down, and other types are dropped.
                        if (pkt.getType() == 1) {
                            switch (pkt.getInteger(5)) {
                            case 1:
                                synchronized (this) {
                                    // In loginState 1, a type-1 account answers with command 26
                                    // before forwarding the packet.
                                    if (this.loginState == 1 && this.accountConfig.getType() == 1) {
                                        this.sendPingNow();
                                    }
                                }

                                this.callbackHandler.setListener(pkt);
                                return;

                            case 3:
                                synchronized (this) {
                                    this.clientState = pkt.getInteger(10);
                                    if (this.clientState > 0 && this.clientState <= 13) {
                                        // The first valid state after a login is echoed back with
                                        // the local loginState and not forwarded. Later states are
                                        // forwarded, and a pending reconnect in loginState 1 for a
                                        // type-1 account triggers one command 26.
                                        if (!this.firstPacketReceived) {
                                            this.firstPacketReceived = true;
                                            this.sendClientState();
                                            return;
                                        }

                                        if (this.reconnectPending && this.loginState == 1 && this.accountConfig.getType() == 1) {
                                            this.reconnectPending = false;
                                            this.sendPingNow();
                                        }
                                    }
                                }

                                this.callbackHandler.setListener(pkt);
                                return;

                            case 24:
                                this.stateMachine.clearValue(9);
                                // Receiving command 24 unlocks commands 12 and 81, which are
                                // rejected until then.
                                this.callSetupReceived = true;
                                this.callbackHandler.setListener(pkt);
                                return;

                            case 27:
                                this.handleErrorPacket(pkt);
                                return;

                            case 74:
                                this.handleLoggedOut(pkt);
                                return;

                            case 76:
                                this.handleMessagePacket(pkt);
                                return;

                            case 80:
                                this.getCurrentServerId();
                                if (-1L == -1L) {
                                    // The server gives seconds, so attribute 140 = 60 gives a
                                    // 60000 ms ping interval.
                                    this.pingInterval = pkt.getInteger(140).intValue() * 1000;
                                }
                                else {
                                    this.getCurrentServerId();
                                    this.pingInterval = -1L;
                                }

                                this.longPingInterval = pkt.getInteger(141).intValue() * 1000;
                                this.schedulePing();
                                return;

                            default:
                                this.callbackHandler.setListener(pkt);
                                return;
                            }
                        }

                        if (pkt.getType() != 2) {
                            return;
                        }

                        // closeConnection resets callSetupReceived, so these commands wait for a
                        // new command 24 on every connection.
                        if (!this.callSetupReceived && (packType == 12 || packType == 81)) {
                            throw new PacketSkipException("PLACECALL/LISTENVOICEMAIL discarded because CALLSETUP has not been received");
                        }

                        if (this.hasConnection()) {
                            break;
                        }

                        // The kill sentinel never dials. It raises ConnectionStateException, which
                        // the handler below turns into the logged-in state.
                        if (pkt == killConnPacket) {
                            throw new ConnectionStateException(false, false, false, null, this, true, false);
                        }

                        // A user login or registration dials with itself as the pending packet.
                        if (packType == 28 || packType == 29) {
                            this.connect(pkt);
                            return;
                        }

                        // Any other outbound packet while disconnected first notifies the handler
                        // and then reconnects.
                        this.callbackHandler.notifyRefresh();
                        this.connect(null);
                    }

                    this.sendPacket(pkt, this.sessionKey, this.loggedIn);
                    return;
                }
                catch (IOException ice) {
                    // A write or login I/O failure closes the connection. Type-1 packets are
                    // dropped and command-26 packets discarded; any other packet loops back and
                    // triggers a reconnect.
                    this.loggedIn = false;
                    this.closeConnection();
                    this.checkTermination(this.loggedIn);
                    if (pkt.getType() == 1) {
                        return;
                    }

                    if (pkt.getInteger(5) != null && pkt.getInteger(5).intValue() == 26) {
                        this.packetQueue.enqueueFirst(NULL_PACKET);
                        throw new PacketSkipException("Throwing away disconnect packet");
                    }
                }
                catch (ConnectionStateException cse) {
                    // Every ConnectionStateException marks the session logged in and sets timer
                    // slot 9 before propagating.
                    this.loggedIn = true;
                    this.stateMachine.setValue(9, null);
                    throw cse;
                }
            }
        }
        catch (LoginException le) {
            // Any LoginException fully resets the session and saves the pending byte counts.
            this.loggedIn = false;
            this.stateMachine.clearAllValues();
            // Reason 6 is remembered so handleHandshakePacket does not offer the optional upgrade
            // again.
            if (le.reason == 6) {
                this.optionalUpgradeShown = true;
            }

            this.sdfSessionId = null;
            this.loginSessionId = new byte[0];
            this.closeConnection();
            this.clearTerminationRequest();
            synchronized (counterLock) {
                clientConfig.setReceivedByteCount(totalReceivedBytes + pendingReceivedBytes);
                clientConfig.setSentByteCount(totalSentBytes + pendingSentBytes);
                totalSentBytes += pendingSentBytes;
                totalReceivedBytes += pendingReceivedBytes;
                pendingSentBytes = 0;
                pendingReceivedBytes = 0;
            }

            // Reason 12 is raised by handleLoggedOut when the server drops the SDF session while
            // logged in. It is swallowed, and NULL_PACKET keeps the worker going so the next
            // packet reconnects.
            if (le.reason == 12) {
                this.packetQueue.enqueueFirst(NULL_PACKET);
                return;
            }

            throw le;
        }
    }

    /**
     * Maps a command to a timer slot; a state set on the packet itself takes precedence. For
     * example 28 gives slot 0, 29 slot 1, and 49 and 52 both give slot 8. Unlisted commands give
     * -1, meaning no timer.
     */
    private static final int mapPacketCode(Packet pkt, int code) {
        if (pkt.getState() != -1) {
            return pkt.getState();
        }

        switch (code) {
        case 4:
            return 6;
        case 12:
            return 3;
        case 28:
            return 0;
        case 29:
            return 1;
        case 31:
            return 7;
        case 35:
            return 10;
        case 36:
            return 2;
        case 45:
            return 5;
        case 49:
            return 8;
        case 52:
            return 8;
        case 81:
            return 3;
        }

        return -1;
    }

    /**
     * Timer argument: the packet's own value if set; otherwise, for command 45 only, its attribute
     * 6.
     */
    private static final Object getPacketValue(final Packet pkt, final int code) {
        if (pkt.getValue() != Packet.NOT_SET) {
            return pkt.getValue();
        }

        switch (code) {
        case 45:
            return pkt.findAttribute(6);
        }

        return null;
    }

    /**
     * Starts the mapped timer slot, whereas sendPacket only refreshes it.
     */
    protected final void notifyPacketEvent(Packet pkt) {
        Integer code = pkt.getInteger(5);
        int val;
        if (code != null && (val = mapPacketCode(pkt, code.intValue())) != -1) {
            stateMachine.setValueAndStart(val, getPacketValue(pkt, code.intValue()));
        }
    }

    private void sendPacket(Packet pkt, byte[] highKey, boolean noexception) throws IOException, PacketSkipException, LoginException {
        // An error stored by the reader thread surfaces here first, so it is raised on the sending
        // thread.
        if (myThread != null) {
            myThread.rethrowError();
        }

        if (pkt == NULL_PACKET) {
            throw new PacketSkipException("Discarded packet processor's wakeup packet");
        }

        Integer type = pkt.getInteger(5);
        int state;

        if (type != null && (state = mapPacketCode(pkt, type.intValue())) != -1) {
            stateMachine.refreshValue(state, getPacketValue(pkt, type.intValue()));
        }

        // The check comes after the timer refresh and before any byte is written.
        checkTermination(noexception);

        // Frame: varint length, payload, 32-bit little-endian checksum
        byte[] data = pkt.toBytes();
        // Counts the bytes of the length prefix, starting with its final byte.
        int lengthSize = 1;
        // The key passed in, which is null during the handshake, goes into the checksum before the
        // payload.
        checksum.updateReceived(highKey);
        int length;

        // Seven bits per byte, low bits first, with the high bit set on all but the last byte.
        // Length 300 is written as 0xAC, then 0x02, giving lengthSize 2.
        for (length = data.length; toVarintChunk(length) > 0; length = toVarintChunk(length)) {
            writeBuffer.writeByte((byte)(length & 0x7f | 0x80));
            ++lengthSize;
        }

        writeBuffer.writeByte((byte)length);
        checksum.updateSent(data);

        // Copy the payload through the 512-byte write buffer
        int offset = 0;
        // The offset must advance before bufferCount is set to 512, because the step is measured
        // from the old count. With 100 bytes buffered and a 1000-byte payload, the first pass
        // copies 412 bytes and flushes.
        while (writeBuffer.bufferCount + (data.length - offset) > 512) {
            System.arraycopy(data, offset, writeBuffer.buffer, writeBuffer.bufferCount, 512 - writeBuffer.bufferCount);
            offset += 512 - writeBuffer.bufferCount;
            writeBuffer.bufferCount = 512;
            writeBuffer.flushBuffer();
        }

        System.arraycopy(data, offset, writeBuffer.buffer, writeBuffer.bufferCount, data.length - offset);
        writeBuffer.bufferCount += data.length - offset;
        // A buffer filled exactly to 512 is flushed before the checksum bytes are appended.
        if (writeBuffer.bufferCount == 512) {
            writeBuffer.flushBuffer();
        }

        // Checksum written little-endian, as readInt32 reads it.
        int check = checksum.value();
        writeBuffer.writeByte((byte)check);
        writeBuffer.writeByte((byte)(check >> 8));
        writeBuffer.writeByte((byte)(check >> 16));
        writeBuffer.writeByte((byte)(check >> 24));

        // Estimated wire size: the frame plus 40 bytes for each started 1500-byte chunk. A
        // 100-byte payload with one length byte gives 105 + 40 = 145.
        int ipsize = lengthSize + data.length + 4;
        ipsize += ((ipsize / 1500) + 1) * 40;
        synchronized (counterLock) {
            pendingSentBytes += ipsize;
            // Sent counts are saved every 100 bytes; received counts every 5120.
            if (pendingSentBytes >= 100) {
                clientConfig.setSentByteCount(totalSentBytes + pendingSentBytes);
                totalSentBytes += pendingSentBytes;
                pendingSentBytes = 0;
            }
        }
        this.writeBuffer.flushBuffer();

        // Command 26 ends the connection right after it is written. A type-1 account calls finish
        // first.
        if (pkt.getInteger(5).intValue() == 26) {
            if (accountConfig.getType() == 1) {
                callbackHandler.finish();
            }
            throw new IOException("Killing connection to fatserver");
        }
    }

    private void closeConnection() {
        synchronized (this) {
            // The reader is stopped and cleared under the monitor, so hasConnection-style checks
            // and sendFromThread see a consistent state.
            if (myThread != null) {
                notify();
                myThread.stopReading();
                myThread = null;
            }
        }

        // Each close step swallows its own failure, including a null connection or stream left by
        // an earlier teardown, so every later step still runs.
        try {
            this.myConnection.dispose();
        }
        catch (Exception e) {
        }
        try {
            this.inputStream.close();
        }
        catch (Exception e) {
        }
        try {
            this.writeBuffer.releaseWriter();
            try {
                writeBuffer.stream.close();
            }
            catch (IOException ioe) {
            }
            writeBuffer.stream = null;
            // Bytes still buffered for the old connection are discarded, not sent on the next one.
            writeBuffer.bufferCount = 0;
        }
        catch (Exception e) {
        }
        this.inputStream = null;
        this.outputStream = null;
        // Per-connection state is reset: a new checksum, no session key, commands 12 and 81 locked
        // again, and the ping timer stopped.
        this.checksum = new Checksum();
        this.sessionKey = null;
        this.myConnection = null;
        this.callSetupReceived = false;
        this.stateMachine.clearValue(2);
    }

    private synchronized void clearTerminationRequest() {
        this.termRequested = false;
        this.terminationException = null;
    }

    private synchronized boolean hasConnection() {
        if (myConnection != null) {
            return true;
        }

        return false;
    }

    private void performLogin(Packet pkt) throws IOException, ConnectionStateException, PacketSkipException, RedirectException, LoginException {
        // Client secret, sent as attribute 76 and mixed into every derived key.
        byte[] lzhsecret = ProtocolConnection.generateRandomBytes();
        byte[] servsecret = null;

        try {
            firstPacketReceived = false;
            String vtoken = accountConfig.getToken();
            String version = accountConfig.getVersion();

            Packet hi = new Packet(6, 2);
            hi.addAttribute(new Attribute(5, 0, new Integer(19)));
            hi.addAttribute(new Attribute(75, 0, new Integer(3)));
            hi.addAttribute(new Attribute(76, 4, lzhsecret));
            hi.addAttribute(new Attribute(77, 3, version));
            hi.addAttribute(new Attribute(81, 3, vtoken));
            // The hello goes out in clear with no key, before the input stream is even opened.
            sendPacket(hi, null, false);
            this.inputStream = myConnection.openInputStream();
            myThread = new StreamReaderThread( 
                this, this.inputStream, 
                this, accountConfig.getThreadPriority());
            Packet response;
            do {
                // Each response is handled as it arrives, waiting up to 30 s for each, until
                // command 22 has loaded the server's exponent; attribute 78 of that packet is the
                // server secret.
                response = myThread.waitForResponse(30000L);
                handleHandshakePacket(response);
            } while (response.getInteger(5).intValue() != 22);

            servsecret = response.getBytes(78);
        }
        catch (InterruptedException ie) {
            // On interruption performLogin returns, and connect's loop dials and logs in again
            // from scratch.
            return;
        }

        try {
            byte[] callid = clientConfig.getOrCreateKey();
            String asid = clientConfig.getLoginName();
            String ctoken = clientConfig.getClientToken();
            Packet encrypt = new Packet(2, 2);
            encrypt.addAttribute(new Attribute(5, 0, new Integer(21)));

            // 20 random bytes encrypted under the exponent from command 22 and sent as attribute
            // 79; the server needs them to derive the same keys.
            byte[] stageOnePass = ProtocolConnection.generateRandomBytes();
            byte[] stageOneData;
            try {
                stageOneData = BlockCodec.encodeBlock(stageOnePass, sessionCipher);
            }
            catch (Exception ee) {
                throw new LoginException(
                        new StringBuffer().append("RSA failed: ").append(
                                ee.toString()).toString(),
                        9,
                        stateMachine.isActive(1), reconnecting);
            }

            Rc4Cipher userOutCipher;
            Rc4Cipher userInCipher;

            Sha1Digest digest = new Sha1Digest();

            // Each key is SHA-1 of stageOnePass, lzhsecret, servsecret and a label. Different
            // labels give each direction its own keystream.
            userOutCipher = new Rc4Cipher(
                computeHash(digest, stageOnePass, lzhsecret, 
                servsecret, ProtocolConnection.Y_CLIENT_GARBAGE));

            userInCipher = new Rc4Cipher(
                computeHash(digest, stageOnePass, lzhsecret, 
                servsecret, ProtocolConnection.Y_SERVER_GARBAGE));

            sessionKey = computeHash(digest, stageOnePass, lzhsecret, 
                servsecret, ProtocolConnection.Y_CLIENT_HA);

            myThread.setData(sessionKey);

            Rc4Cipher dataCipher = new Rc4Cipher(computeHash(digest,
                stageOnePass, lzhsecret, servsecret, ProtocolConnection.Y_CLIENT_DES));

            encrypt.addAttribute(new Attribute(79, 4, stageOneData));

            // Inner setup packet: key 121 and name 8, plus the SDF id (122) when one is held, or
            // else the client token (65). It is RC4-encrypted with the data key and carried as
            // attribute 123.
            Packet xsetup = new Packet(3, 0);
            xsetup.addAttribute(new Attribute(5, 0, new Integer(77)));
            xsetup.addAttribute(new Attribute(121, 4, callid));
            xsetup.addAttribute(new Attribute(8, 3, asid));
            if (this.accountConfig.getFlags() != 0 && this.sdfSessionId != null && this.sdfSessionId.length() > 0) {
                xsetup.addAttribute(new Attribute(122, 3, this.sdfSessionId));
            }
            else {
                xsetup.addAttribute(new Attribute(65, 3, ctoken));
            }
            byte[] setupBytes = xsetup.toBytes();

            dataCipher.cryptBytes(setupBytes, 0, setupBytes.length);
            encrypt.addAttribute(new Attribute(123, 4, setupBytes));

            // This packet still goes over the raw stream. Only afterwards are output and input
            // wrapped, because the server can derive the stream keys only after reading attribute
            // 79.
            sendPacket(encrypt, null, false);
            IdleCloseStream.attachStream(
                this.writeBuffer, this.outputStream = new CipherOutputStream(
                    this.outputStream, userOutCipher));

            myThread.setInput(this.inputStream = new FilteringInputStream(
                this.inputStream, userInCipher));
            Packet established;
            // The first encrypted reply must be command 20, which handleHandshakePacket checks for
            // upgrades and subscription errors.
            do {
                established = myThread.waitForResponse(30000L);
                handleHandshakePacket(established);
            } while (established.getInteger(5).intValue() != 20);

            // Session setup, now sent with the session key: the connection address and port (85),
            // the client token unless flags equal 1, codes (126), and for type-1 accounts the SMS
            // port (138).
            Packet setup = new Packet(3, 2);
            setup.addAttribute(
                new Attribute(5, 0,
                    new Integer(23)));
            setup.addAttribute(
                new Attribute(85,
                    2, 
                    MessageNotice.parseAddress(
                        myConnection.getAddress(), 
                        myConnection.getPort())));

            if (clientConfig.getClientToken() != null && this.accountConfig.getFlags() != 1) {
                setup.addAttribute(new Attribute(65, 3, clientConfig.getClientToken()));
            }

            setup.addAttribute(new Attribute(126, 6, accountConfig.getCodes()));
            if (this.accountConfig.getType() == 1) {
                setup.addAttribute(new Attribute(138, 3, this.accountConfig.getSmsPort()));
            }

            sendPacket(setup, sessionKey, false);
            // With flag 1, the token returned in command 20 is added to the pending login or
            // registration packet.
            if (accountConfig.getFlags() == 1) {
                pkt.addAttribute(new Attribute(65, 3, established.getString(65)));
            }

            sendPacket(pkt, sessionKey, false);

            long stime = System.currentTimeMillis();

            while (true) {
                // A 90 s budget for the whole wait. If 60 s have passed, the next wait is 30 s.
                // The loop ends only by exception: ConnectionStateException on LOGGEDIN or an
                // IOException on timeout.
                long wtime = 90000L - (System.currentTimeMillis() - stime);
                if (wtime <= 0L) {
                    throw new IOException("Login timed out");
                }

                handleHandshakePacket(myThread.waitForResponse(wtime));
            }
        }
        catch (IOException ioe) {
            synchronized (this) {
                // Termination takes precedence. A reconnect rethrows so connect can try another
                // type or host; a user login becomes LoginException reason 9 carrying the cause.
                checkTermination(false);
                if (reconnecting) {
                    throw ioe;
                }

                throw new LoginException(new StringBuffer().append(
                    "Caused by ").append(ioe.getClass()).append(" ").append(
                    ioe.getMessage()).toString(),
                    9,
                    stateMachine.isActive(1), reconnecting);
            }
        }
        catch (InterruptedException ie) {
            return;
        }
    }

    /**
     * Compares dot-separated numeric parts left to right, and the first differing part decides.
     * "2.1" against "2.0.5" gives true at the second part. A part that fails to parse ends the
     * comparison with false, so equal versions give false.
     */
    private boolean isVersionNewer(Tokenizer current, Tokenizer test) {
        try {
            int currentPartVer = Integer.parseInt(current.nextToken());
            int testPartVer = Integer.parseInt(test.nextToken());

            if (currentPartVer < testPartVer) {
                return false;
            }

            if (currentPartVer > testPartVer) {
                return true;
            }

            return isVersionNewer(current, test);
        }
        catch (NumberFormatException nfe) {
        }

        return false;
    }

    private static byte[] generateRandomBytes() {
        // 20 bytes, the size of a SHA-1 output.
        byte[] result = new byte[20];
        secureRandom.nextBytes(result);
        return result;
    }

    private final String nextServerAddress() {
        if (this.currentAddressIndex == -1) {
            // The remainder lies strictly between -length and length, so its absolute value is a
            // valid index.
            this.currentAddressIndex = Math.abs(ProtocolConnection.random
                    .nextInt() % this.clientConfig.getHosts().length);
            return this.clientConfig.getHosts()[this.currentAddressIndex];
        }

        // Round-robin after the random start: with 3 hosts starting at 1, the sequence is 2, 0, 1.
        if (this.currentAddressIndex < this.clientConfig.getHosts().length - 1) {
            ++this.currentAddressIndex;
        }
        else {
            this.currentAddressIndex = 0;
        }

        return this.clientConfig.getHosts()[this.currentAddressIndex];
    }

    private void handleRedirect(final Packet p) throws RedirectException {
        // Attribute 97 becomes the last host, which connect's redirect handler reads after
        // catching the exception.
        clientConfig.setLastHost(MessageNotice.toAddressString(p.getBytes(97)));
        throw new RedirectException();
    }

    private void handleErrorPacket(final Packet p) throws LoginException {
        // Attribute 98 is the server's status code. Unmapped codes leave lastResult at 0.
        int sc = p.getInteger(98);
        boolean phase1 = stateMachine.isActive(1);
        boolean phase0 = stateMachine.isActive(0);

        int lastResult = 0;
        Hashtable additionalInfo = null;
        // Codes shared by login and registration; 62 and 63 both give 1001, and 87 also carries
        // the message from attribute 99.
        if (phase0 || phase1) {
            switch (sc) {
            case 9:
                lastResult = 1004;
                break;
            case 24:
                lastResult = 1006;
                break;
            case 62:
                lastResult = 1001;
                break;
            case 63:
                lastResult = 1001;
                break;
            case 80:
                lastResult = 1005;
                break;
            case 87:
                lastResult = 1015;

                additionalInfo = new Hashtable();
                additionalInfo.put("loginFailedMessage", p.getString(99));
                break;
            }
        }

        // Registration-only codes, checked after the shared ones so they can override them.
        if (phase1) {
            switch (sc) {
            case 28:
                lastResult = 1007;
                break;
            case 29:
                lastResult = 1008;
                break;
            case 30:
                lastResult = 1009;
                break;
            case 31:
                lastResult = 1010;
                break;
            case 32:
                lastResult = 1011;
                break;
            case 45:
                lastResult = 3;
                break;
            }
        }

        // Registration is checked before login, so if both slots run the error is reported as a
        // registration failure.
        if (phase1) {
            throw new LoginException("Register user failed",
                    7, lastResult, true,
                    reconnecting, additionalInfo);
        }

        if (phase0) {
            throw new LoginException("Login failed",
                    7, lastResult, false,
                    reconnecting, additionalInfo);
        }

        // Outside both phases, 26 is a forced logout with reason 2, and 87 gives reason 13.
        if (sc == 26) {
            throw new LoginException(
                    "Server forced logout",
                    2,
                    1010,
                    false,
                    reconnecting, null);
        }

        if (sc == 87) {
            throw new LoginException(13, false, reconnecting);
        }

        boolean nonFatal = false;
        for (int i = 0; i < ErrorCodes.nonFatalCodes.length; ++i) {
            if (sc == ErrorCodes.nonFatalCodes[i]) {
                nonFatal = true;
                break;
            }
        }

        // Codes outside ErrorCodes.nonFatalCodes end the session with reason 3. Even a non-fatal
        // code ends it while not logged in; only a logged-in session forwards the packet.
        if (!nonFatal) {
            throw new LoginException("Fatal ERROR packet received",
                    3, phase1, reconnecting);
        }

        if (!loggedIn) {
            throw new LoginException("Semi-fatal ERROR packet received",
                    3, phase1, reconnecting);
        }

        this.callbackHandler.setListener(p);
    }

    private void handleLoggedOut(final Packet p) throws LoginException {
        // While a user logout is pending, any LOGGEDOUT ends the session with reason 2 and the
        // logout's lastResult.
        if (termRequested && terminationException.reason == 14) {
            throw new LoginException("Logout received", 2,
                    terminationException.lastResult, false, reconnecting, null);
        }

        // Attribute 124 is the server's logout reason.
        int reason = p.getInteger(124).intValue();
        if (reason == 1) {
            // With SDF in use while logged in, reason 1 drops the SDF id and raises reason 12,
            // which processPacket swallows before reconnecting.
            if (accountConfig.getFlags() != 0 && loggedIn) {
                sdfSessionId = null;
                throw new LoginException(12, false,
                        reconnecting);
            }

            throw new LoginException(new StringBuffer().append(
                    "LOGGEDOUT packet received (LR=").append(reason).append(
                    ")").toString(), 2, reason, false,
                    reconnecting, null);
        }

        if (reason == 10) {
            throw new LoginException(new StringBuffer().append(
                    "LOGGEDOUT packet received (LR=").append(reason).append(
                    ")").toString(), 2, reason, false,
                    reconnecting, null);
        }

        // During login the result is reason 7; during registration it is reason 7 with the
        // registration flag, and logout reason 5 adds alternative names from attribute 125.
        if (stateMachine.isActive(0)) {
            throw new LoginException("LOGGEDOUT packet received",
                    7, reason, false, reconnecting, null);
        }

        if (stateMachine.isActive(1)) {
            Hashtable additionalInfo = new Hashtable();

            if (reason == 5) {
                additionalInfo.put("suggestedSkypeNames", p.getString(125));
            }

            throw new LoginException("LOGGEDOUT packet received",
                    7, reason, true, reconnecting,
                    additionalInfo);
        }

        throw new LoginException(new StringBuffer().append(
                "LOGGEDOUT packet received (LR=").append(reason).append(")")
                .toString(), 2, false, reconnecting);
    }

    private final void handleMessagePacket(final Packet p) throws IOException {
        // A credential packet (attribute 118) is saved under the login name, and savedUsername is
        // dropped so later reconnects use the saved credential form. Without one, empty data is
        // saved.
        Packet sigMsg = p.getPacket(118);
        if (sigMsg != null) {
            savedUsername = null;
            clientConfig.saveData(clientConfig.getLoginName(), sigMsg.toBytes());
        }
        else {
            clientConfig.saveData(clientConfig.getLoginName(), new byte[0]);
        }
    }

    private void handleLoggedIn(final Packet p) throws IOException, ConnectionStateException {
        // New session id (attribute 61); diff records whether an older id existed.
        byte[] b = p.getBytes(61);
        boolean diff = loginSessionId.length != 0;
        // Signed in: the login (0) or registration (1) timer stops here; left running, a later
        // error 27 or logout 74 would be taken for a failed sign-in.
        if (stateMachine.clearValue(0)) {
            boolean firstlogin = true;
            byte[] target = loginSessionId;
            if (b.length == target.length) {

                // Compares the new id with the stored one byte by byte; a length difference counts
                // as a mismatch.
                for (int i = 0; i < b.length; ++i) {
                    if (b[i] != target[i]) {
                        firstlogin = false;
                        break;
                    }
                }
            }
            else {
                firstlogin = false;
            }

            // true when the new session id differs from the stored one
            firstlogin = !firstlogin;
            // A reconnect that lands in a different session while SDF is in use invalidates both
            // ids. The SessionException makes connect log in again with an empty id.
            if (accountConfig.getFlags() != 0 && firstlogin && reconnecting && loginSessionId.length > 0) {
                loginSessionId = new byte[0];
                sdfSessionId = null;
                throw new SessionException("SDF session invalidated because old and new FS sessionid mismatch");
            }

            loginSessionId = b;

            // The second flag tells the receiver whether this is a new session.
            if (firstlogin) {
                throw new ConnectionStateException(reconnecting, true, false, p.getString(133), this, false, diff);
            }
            throw new ConnectionStateException(reconnecting, false, false, p.getString(133), this, false, diff);
        }

        // Registration completed; always reported as new.
        if (stateMachine.clearValue(1)) {
            loginSessionId = b;

            throw new ConnectionStateException(reconnecting, true, 
                true, p.getString(133), this, false, false);
        }

        // A LOGGEDIN with neither slot running is treated as a connection failure.
        throw new IOException("LOGGEDIN received too late, LOGIN or REGISTERUSER timeouts are not running");
    }

    private static byte[] computeHash(final Sha1Digest digest, final byte[] a, final byte[] b, final byte[] c, final byte[] d) {

        byte[] dest = new byte[20];
        // Resetting first lets one digest instance serve all four derivations.
        digest.reset();
        digest.update(a, 0, a.length);
        digest.update(b, 0, b.length);
        digest.update(c, 0, c.length);
        digest.update(d, 0, d.length);
        digest.digest(dest);

        return dest;
    }

    private static byte readByte(InputStream stream) throws IOException {
        int read;
        // End of stream is an error, so a truncated frame never yields a partial value.
        if ((read = stream.read()) == -1) {
            throw new IOException("End of stream reached while getting byte.");
        }

        return (byte)read;
    }

    protected final void sendLoginPacket(
        final String username, final String password, boolean rlogin) {

        this.clientConfig.setLoginName(username);
        // A non-repeat login sets registrationPending, which also keeps a greylist notice (command
        // 78) from being raised as an error.
        this.registrationPending = !rlogin;

        Packet login;
        login = new Packet(5, 2);
        login.addAttribute(
            new Attribute(5, 0, new Integer(28)));
        login.addAttribute(new Attribute(
            8, 3, username));
        login.addAttribute(new Attribute(
            64, 3, password));
        login.addAttribute(new Attribute(
            117, 0, 
            new Integer(1)));

        // Queued first, so it runs before anything already waiting in the queue.
        packetQueue.enqueueFirst(login);
    }

    protected final void sendRegisterPacket(
            final String username, final String password,
            final String email, final String fullName) {

        clientConfig.setLoginName(username);
        registrationPending = true;
        Packet reg;
        reg = new Packet(7, 2);

        reg.addAttribute(new Attribute(5, 0, new Integer(29)));
        // Registration always starts with an empty session id.
        reg.addAttribute(new Attribute(61, 4, new byte[0]));
        reg.addAttribute(new Attribute(8, 3, username));
        reg.addAttribute(new Attribute(64, 3, password));
        if (fullName != null) {
            reg.addAttribute(new Attribute(9, 3, fullName));
        }
        reg.addAttribute(new Attribute(66, 3, email));
        reg.addAttribute(new Attribute(100, 0, new Integer(0)));
        packetQueue.enqueueFirst(reg);
    }

    /**
     * Logs in with a saved credential packet (attribute 118) in place of a name and attribute 64.
     */
    protected final void sendCredentialLoginPacket(final Packet data, boolean rlogin) {
        registrationPending = !rlogin;
        Packet login;
        login = new Packet(5, 2);
        login.addAttribute(new Attribute(5, 0, new Integer(28)));
        login.addAttribute(new Attribute(118, 5, data));
        packetQueue.enqueueFirst(login);
    }

    /**
     * Timer callbacks arrive under this monitor. Slot 10 queues a LOGGEDOUT (74) carrying the
     * recorded termination's lastResult; slot 11 means the disconnect delay has elapsed.
     */
    public final synchronized void handleEvent(int eventId, Object arg0) {
        switch (eventId) {
        case 10:
            Packet logout;
            logout = new Packet(1);
            logout.addAttribute(new Attribute(5, 0, new Integer(74)));
            logout.addAttribute(new Attribute(124, 0, new Integer(terminationException.lastResult)));
            packetQueue.enqueue(logout);
            return;

        case 11:
            handleDisconnectDelay(0L);
            break;

        default:
            break;
        }
    }

    private void handleHandshakePacket(final Packet p) throws IOException, ConnectionStateException, RedirectException, LoginException {
        switch (p.getInteger(5)) {
        case 20:
            String upgradeUrl = p.getString(89);
            String updateMessage = p.getString(149);
            String updateLabel = p.getString(150);
            String verTmp = p.getString(88);

            int versionCheckStatus = 0;
            // A leading 'F' marks a forced minimum version. With server "F3.2" and client "3.1"
            // the status is 2. A newer version without the prefix gives an optional upgrade (1),
            // but only when clientConfig.hasFlag() is set.
            if (verTmp != null && verTmp.length() > 0) {
                if (verTmp.charAt(0) == 'F'
                        && isVersionNewer(new Tokenizer(".", verTmp
                                .substring(1)), new Tokenizer(".",
                                accountConfig.getClientVersion()))) {
                    versionCheckStatus = 2;
                }
                else if (verTmp.charAt(0) != 'F'
                        && isVersionNewer(
                                new Tokenizer(".", verTmp),
                                new Tokenizer(".", accountConfig.getClientVersion()))) {

                    if (clientConfig.hasFlag()) {
                        versionCheckStatus = 1;
                    }
                    else {
                        versionCheckStatus = 0;
                    }
                }
            }

            p.getBytes(87);

            Integer gtypo = p.getInteger(144);
            if (gtypo != null) {
                // If the server sends 1000 while local time is 990 s, the offset is 10.
                serverTimeOffset = gtypo.intValue()
                        - (int)(System.currentTimeMillis() / 1000L);
            }
            Hashtable additionalInfo = new Hashtable();
            String noSubscriptionMessage = p.getString(146);
            String noSubscriptionUrl = p.getString(148);
            String noSubscriptionLabel = p.getString(147);
            // A subscription error needs all three strings (146, 147 and 148); it ends the login
            // with reason 11.
            if (noSubscriptionMessage != null
                    && noSubscriptionUrl != null
                    && noSubscriptionLabel != null) {
                additionalInfo.put("noSubscriptionMessage",
                    noSubscriptionMessage);
                additionalInfo.put("noSubscriptionUrl",
                    noSubscriptionUrl);
                additionalInfo.put("noSubscriptionLabel",
                    noSubscriptionLabel);

                throw new LoginException("Subscription error",
                        11,
                        stateMachine.isActive(1), reconnecting, additionalInfo);
            }

            // A forced upgrade is always reason 5. An optional one is reason 6 and is offered only
            // until processPacket records that it was shown.
            if (versionCheckStatus == 2) {
                if (upgradeUrl != null) {
                    additionalInfo.put("upgradeUrl", upgradeUrl);
                }
                if (updateMessage != null) {
                    additionalInfo.put("upgradeMessage", updateMessage);
                }
                if (updateLabel != null) {
                    additionalInfo.put("upgradeLabel", updateLabel);
                }

                throw new LoginException("Forced upgrade required",
                        5,
                        stateMachine.isActive(1), reconnecting, additionalInfo);
            }

            if (versionCheckStatus == 1 && !optionalUpgradeShown) {
                if (upgradeUrl != null) {
                    additionalInfo.put("upgradeUrl", upgradeUrl);
                }

                if (updateMessage != null) {
                    additionalInfo.put("upgradeMessage", updateMessage);
                }

                if (updateLabel != null) {
                    additionalInfo.put("upgradeLabel", updateLabel);
                }

                throw new LoginException("Optional upgrade available",
                        6,
                        stateMachine.isActive(1),
                        reconnecting, additionalInfo);
            }
            return;

        case 22:
            // If the signed key in attribute 91 equals the stored one, the stored exponent is
            // reused without decoding.
            byte[] rsaKey = clientConfig.getSignedServerKey();
            byte[] nRsaKey = p.getBytes(91);

            boolean rsasame = true;
            if (rsaKey == null || nRsaKey == null || nRsaKey.length != rsaKey.length) {
                rsasame = false;
            }
            else {
                for (int i = 0; i < rsaKey.length; ++i) {
                    if (nRsaKey[i] != rsaKey[i]) {
                        rsasame = false;
                        break;
                    }
                }
            }

            if (rsasame) {
                if (clientConfig.getSessionExponent() != null) {
                    sessionCipher.setExponent(new BigNumber(clientConfig.getSessionExponent()));
                }
                return;
            }

            // The new key is stored before it is checked; on failure the stored key is set to
            // empty. The fallback codec built from table B stays in rsaCipher for later logins.
            clientConfig.setSignedServerKey(nRsaKey);
            byte[] serverResp = BlockCodec.decodeBlock(p.getBytes(91), rsaCipher);

            if (serverResp == null) {
                rsaCipher = new BlockCodec(rsaExponent, clientConfig.getKeyTableB());
                serverResp = BlockCodec.decodeBlock(p.getBytes(91), rsaCipher);
            }

            if (serverResp == null) {
                clientConfig.setSignedServerKey(new byte[0]);
                throw new LoginException("Signature check failed", 9, stateMachine.isActive(1), reconnecting);
            }

            // The decoded exponent is saved and applied to sessionCipher for the stage-one
            // encryption.
            clientConfig.setSessionExponent(serverResp);
            sessionCipher.setExponent(new BigNumber(serverResp));
            return;

        case 25:
            handleRedirect(p);
            return;

        case 27:
            handleErrorPacket(p);
            return;

        case 73:
            handleLoggedIn(p);
            return;

        case 74:
            handleLoggedOut(p);
            return;

        case 76:
            handleMessagePacket(p);
            return;

        case 78:
            // Attribute 131 = 1 raises the greylist error only once, then sets registrationPending
            // so a repeat is ignored.
            switch (p.getInteger(131)) {
            case 1:
                if (!registrationPending) {
                    registrationPending = true;
                    Hashtable greyInfo = new Hashtable();
                    greyInfo.put("loginFailedMessage",
                            p.getString(132));
                    throw new LoginException(
                            "Login failed due to network greylisted",
                            7,
                            1014,
                            stateMachine.isActive(1),
                            reconnecting, greyInfo);
                }

                break;

            default:
                break;
            }
            return;

        default:
            return;
        }
    }

    private final synchronized void sendFromThread(final Packet p) {
        try {
            // Only the reader thread may enqueue this way. Any other caller gets an IOException,
            // rethrown unchecked through sneakyThrow.
            if (myThread == Thread.currentThread()) {
                packetQueue.enqueue(p);
                return;
            }

            throw new IOException();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private final synchronized void notifyThread(final RingBuffer ringBuffer) {
        // The caller must hold the ring buffer lock's monitor, or notify throws
        // IllegalMonitorStateException.
        if (myThread == Thread.currentThread()) {
            ringBuffer.getLock().notify();
        }
    }

    private final Packet createLoginPacket() throws IOException {
        Packet login;
        // Without a stored attribute 64, the login uses the saved credential packet; otherwise it
        // uses the login name, attribute 64 and retryCount. The client token is added unless flags
        // equal 1.
        if (savedUsername == null) {
            login = new Packet(4, 2);
            login.addAttribute(new Attribute(5, 0, new Integer(28)));
            login.addAttribute(new Attribute(118, 5, Packet.parse(clientConfig.getSavedData(), 0)));
            if (accountConfig.getFlags() != 1) {
                login.addAttribute(new Attribute(65, 3, clientConfig.getClientToken()));
            }
        }
        else {
            login = new Packet(6, 2);
            login.addAttribute(new Attribute(5, 0, new Integer(28)));
            login.addAttribute(new Attribute(8, 3, clientConfig.getLoginName()));
            login.addAttribute(new Attribute(64, 3, savedUsername));
            login.addAttribute(new Attribute(117, 0, new Integer(retryCount)));
            if (accountConfig.getFlags() != 1) {
                login.addAttribute(new Attribute(65, 3, clientConfig.getClientToken()));
            }
        }

        return login;
    }

    // Unsigned shift by seven bits
    private static int toVarintChunk(int value) {
        // For negative values the 25-bit mask makes this equal to >>> 7, so sendPacket's length
        // loop ends. For -1, >> 7 stays -1 and the mask gives 0x1ffffff.
        int shifted;
        if ((shifted = value >> 7) < 0) {
            shifted &= 0x1ffffff;
        }

        return shifted;
    }

    /**
     * Static bridges give package code access to private members; this one returns the counter's
     * current value, then increments it.
     */
    static int nextPacketNumber(ProtocolConnection connection) {
        return connection.packetCounter++;
    }

    static void checkTerminationOf(ProtocolConnection connection) throws LoginException {
        connection.checkTermination(false);
    }

    static void sendFromThreadOf(ProtocolConnection connection, Packet p) throws IOException {
        connection.sendFromThread(p);
    }

    static void notifyThreadOf(ProtocolConnection connection, RingBuffer ringBuffer) {
        connection.notifyThread(ringBuffer);
    }

    static Packet getNullPacket() {
        return NULL_PACKET;
    }

    /**
     * Inverse of sendPacket's length prefix: bytes 0xAC, 0x02 give 44 + (2 << 7) = 300. The final
     * byte has its high bit clear, so it adds a non-negative value.
     */
    static int readVarInt(InputStream stream) throws IOException {
        int value = 0;
        int shift = 0;
        byte b;
        for (b = readByte(stream); (b & 0x80) > 0; b = readByte(stream)) {
            value += (b & 0x7f) << shift;
            shift += 7;
        }

        return value + (b << shift);
    }

    /**
     * Little-endian, matching the checksum trailer: bytes 01 02 00 00 give 0x0201 = 513.
     */
    static int readInt32(InputStream stream) throws IOException {
        byte[] bytes = new byte[4];
        bytes[0] = readByte(stream);
        bytes[1] = readByte(stream);
        bytes[2] = readByte(stream);
        bytes[3] = readByte(stream);
        return ((((bytes[3] & 0xff) << 8) + (bytes[2] & 0xff) << 8) + (bytes[1] & 0xff) << 8) + (bytes[0] & 0xff);
    }

    static void addReceivedBytes(ProtocolConnection connection, int count) {
        synchronized (connection.counterLock) {
            connection.pendingReceivedBytes += count;
            // Received counts are saved every 5120 bytes, a coarser batch than sent counts.
            if (connection.pendingReceivedBytes >= 5120) {
                connection.clientConfig.setReceivedByteCount(connection.totalReceivedBytes + connection.pendingReceivedBytes);
                connection.totalReceivedBytes += connection.pendingReceivedBytes;
                connection.pendingReceivedBytes = 0;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the checked exception escapes
        // undeclared. The return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
