/*
 * Drives a MIDP application from one canvas: a single event thread drains a queue of numeric
 * commands, applies them to a stack of screens, then paints the top screen and flushes the frame.
 * Methods called from other threads, such as key handlers, session callbacks and timers, mostly
 * append a code and an argument to two parallel vectors under the canvas lock and notify. Only the
 * event thread assigns the screen stack and the current screen. Startup begins with initialize(),
 * whose command builds the settings, profile, session and SMS receiver and schedules a
 * ShowScreenTask at least three seconds after the command began. Session callbacks go either to an
 * attached action listener or to the current screen; some of them vibrate and add an activity-menu
 * entry while the canvas is hidden.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends GameCanvas
        implements ClientListener, ActivityMenuListener, Runnable {
    /**
     * Mode values are compared with equals() in push(). MODE_RESET empties the stack before the
     * push, MODE_POP removes the top screen first, and any other value, MODE_PUSH included, just
     * pushes. ACTION_DEFAULT, set to 4 in the static block, matches none of them.
     */
    public static final Integer MODE_PUSH = new Integer(0),
                                MODE_RESET = new Integer(1),
                                MODE_POP = new Integer(2),
                                ACTION_DEFAULT;
    /**
     * Screen stack in a static array of five slots. stackSize counts the used slots, and the top
     * is at stackSize - 1; only processCommand() writes it.
     */
    private static final BaseScreen screenStack[];
    private int stackSize = 0;
    /**
     * Action attached by command 6 when it is a ClientListenerAdapter. While set, several session
     * callbacks go to it instead of the current screen; clearActionListener() removes it.
     */
    private ClientListenerAdapter actionListener;
    private final MIDlet midlet;
    private final Thread eventThread;
    private boolean running;
    private BaseScreen currentScreen;
    private Session session;
    /**
     * Milliseconds per frame that the event loop aims for. It is 100 until setAnimationRate() sets
     * it to 1000 divided by the highest rate.
     */
    private int frameDelay;
    /**
     * Parallel queues: element i of pendingCodes is a command code and element i of pendingArgs is
     * its argument, possibly null. enqueue() adds and processCommand() removes both under the
     * canvas lock, so they stay the same length.
     */
    private final Vector pendingCodes;
    private final Vector pendingArgs;
    /**
     * Created by the startup command and handed to every screen and action that is initialized or
     * attached.
     */
    private static AbstractSettings settings;
    private final MidletHost platform;
    /**
     * True while any owner has a positive animation rate; the loop then ticks and paints without
     * waiting for commands, as long as the canvas is shown.
     */
    private boolean animating;
    private String helpUrl;
    /**
     * Started by the startup command and stopped when the event loop ends.
     */
    private SmsReceiver pollThread;
    /**
     * Holds at most one key from the platform activity menu, so only one missed-event entry is
     * added until onActivityMenuEvent() clears it.
     */
    private final Hashtable missedEvents = new Hashtable();
    private final Hashtable attributes;
    /**
     * Animation rate per owner object; only positive values are stored.
     */
    private final Hashtable animationRates = new Hashtable();
    /**
     * Header item built lazily by getProfile(); notifyCount() resets it to null so that the next
     * call rebuilds it from the own profile.
     */
    private StatusHeaderItem profile;
    /**
     * Time of the last vibration and backlight flash from refreshIfStale(). Starting at 0 lets the
     * first call through the 10 second check.
     */
    private long lastRefreshTime;
    /**
     * Set by notifyFlagged() and notifyProperties() and cleared by notifyCount(), notifyUpdate()
     * and notifyChange(). onActivityMenuEvent() opens the event screen only while it is true.
     */
    private boolean registered;
    ServerSettings connection;
    private final FontTheme resources;
    /**
     * One Timer thread, shared by all canvases, for sub-screen timeouts and the splash delay.
     */
    private static final Timer timer;
    /**
     * Created by the startup command. hideNotify(), showNotify() and minimize() use it.
     */
    private BackgroundTimer lifecycleHandler;

    /**
     * The event thread starts here and enters run() at once. With an empty queue and no animation
     * it waits until initialize() or another enqueue notifies it.
     */
    public MainCanvas(MIDlet midlet, MidletHost platform, FontTheme resources) {
        super(false);
        frameDelay = 100;
        attributes = new Hashtable();
        lastRefreshTime = 0L;
        this.midlet = midlet;
        this.platform = platform;
        this.resources = resources;
        pendingCodes = new Vector();
        pendingArgs = new Vector();
        eventThread = new Thread(this);
        eventThread.start();
    }

    /**
     * Full-screen mode is set before the canvas becomes current, so the size later read with
     * getWidth() and getHeight() is that of the full-screen canvas.
     */
    public final void show() {
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Takes the oldest code and argument off the queues under the lock, then acts on them outside
     * the lock so other threads can keep enqueueing. It must be called only while the queue is
     * non-empty; only this thread removes entries, so the size check in run() stays valid. It
     * returns false only for code 12. Codes without a case, such as 9 from requestRefresh(), only
     * serve to wake the loop.
     */
    private boolean processCommand() {
        Integer code;
        Object arg;
        synchronized (this) {
            code = (Integer) pendingCodes.elementAt(0);
            pendingCodes.removeElementAt(0);
            arg = pendingArgs.elementAt(0);
            pendingArgs.removeElementAt(0);
        }
        switch (code.intValue()) {
        // Push: the outgoing screen gets onDestroy() before the new one is stored and initialized
        // with the canvas size, and then the new one becomes current.
        case 1:
            BaseScreen screen = (BaseScreen) arg;
            if (currentScreen != null) {
                currentScreen.onDestroy();
            }
            // The stack holds at most five screens at once.
            screenStack[stackSize++] = screen;
            screen.initialize(this, settings, session, platform, getWidth(),
                    getHeight(), resources);
            if (screen.isSliding()) {
                screen.slideLeftAndRender();
            }
            screen.markDirty();
            currentScreen = screen;
            // A list update that came while the screen was built went to the screen before it.
            if (session != null) {
                screen.onMessage(session.getContactList());
            }
            break;

        // Pop: the top screen gets activate() and its slot is cleared. The screen below, if any,
        // becomes current and is refreshed with the current settings and size; when the stack
        // empties, currentScreen keeps its old value.
        case 5:
            if (stackSize != 0) {
                screenStack[stackSize - 1].activate();
                screenStack[stackSize - 1] = null;
                stackSize--;
                if (stackSize != 0) {
                    currentScreen = screenStack[stackSize - 1];
                    currentScreen.markDirty();
                    currentScreen.refresh(this, settings, session, platform,
                            getWidth(), getHeight(), resources);
                }
            }
            break;

        // Clear: every screen from the top down gets activate() and is dropped. currentScreen is
        // left as it was until a following push replaces it, which is how push() with MODE_RESET
        // pairs the two commands.
        case 2:
            for (int i2 = stackSize - 1; i2 >= 0; i2--) {
                screenStack[i2].activate();
                screenStack[i2] = null;
            }

            stackSize = 0;
            break;

        // Shows a sub-screen over the current screen. A positive getTimeout() schedules a
        // DelayedTask on the shared timer that many milliseconds later.
        case 4:
            if (currentScreen != null) {
                BaseScreen subScreen = (BaseScreen) arg;
                currentScreen.pushSubScreen(subScreen);
                currentScreen.markDirty();
                if (subScreen.getTimeout() > 0) {
                    timer.schedule(new DelayedTask(this, subScreen), subScreen.getTimeout());
                }
            }
            break;

        // Passes the argument to popSubScreen(), including the null that clearScreen() queues.
        case 7:
            if (currentScreen != null) {
                currentScreen.popSubScreen((BaseScreen) arg);
                currentScreen.markDirty();
            }
            break;

        case 10:
            for (int i2 = 0; i2 < stackSize; i2++) {
                screenStack[i2].refresh(this, settings, session, platform,
                        getWidth(), getHeight(), resources);
            }

            break;

        // The Integer from sendCommand() tells the current screen what to remove.
        case 3:
            if (currentScreen != null) {
                currentScreen.removeSubScreen((Integer) arg);
                currentScreen.markDirty();
            }
            break;

        // Key codes are queued only when keyPressed() saw a current screen.
        case 8:
            int k2 = ((Integer) arg).intValue();
            currentScreen.handleKey(k2);
            break;

        // Queued by keyReleased(); the key code itself is not passed on.
        case 11:
            currentScreen.onHide();
            break;

        case 12:
            return false;

        // The action first gets the canvas, settings and session. An adapter also becomes the
        // listener for forwarded callbacks and replaces any earlier one. Its onShow() runs on this
        // thread unless it asks for its own ActionThread.
        case 6:
            Lifecycle action = (Lifecycle) arg;
            action.attach(this, settings, session);
            if (action instanceof ClientListenerAdapter) {
                actionListener = (ClientListenerAdapter) action;
            }
            if (action.runsInOwnThread()) {
                ActionThread actionThread = new ActionThread(action);
                actionThread.start();
            } else {
                action.onShow();
            }
            break;

        // Startup, queued by initialize(). The steps follow their data: the settings store goes to
        // the platform and the profile, the profile goes to the session, and the session and
        // profile feed lifecycleHandler and the SMS receiver.
        case 13:
            long start = System.currentTimeMillis();
            settings = new RecordStorage();
            show();
            platform.openActivityMenu(midlet, this);
            platform.attach(midlet, this);
            platform.setSettings(settings);
            String p = midlet.getAppProperty("MIDlet-Push-1");
            String sms = "16085";
            if (p != null) {
                sms = p.substring(7, 12);
            }
            // A missing PlatformID leaves 0; a non-numeric value makes parseInt throw
            // NumberFormatException.
            p = midlet.getAppProperty("PlatformID");
            int platformId = 0;
            if (p != null) {
                platformId = Integer.parseInt(p);
            }
            SorterFactory.setImplementationClass(HeapSorter.class);
            connection = new ClientProfile(midlet, platform, sms, platformId, settings);
            session = new SessionManager(this, connection, settings, new ConnectionFactory());
            // showNotify uses lifecycleHandler once session is set
            lifecycleHandler = new BackgroundTimer(session);
            pollThread = new SmsReceiver(this, connection.getSmsPort());
            pollThread.start();
            // Pads the splash to three seconds from the start of this command: 1200 ms of setup
            // gives an 1800 ms delay, and 3000 ms or more gives 1 ms.
            long elapsed = System.currentTimeMillis() - start;
            long splashDelay;
            if ((splashDelay = 3000L - elapsed) <= 0L) {
                splashDelay = 1L;
            }
            timer.schedule(new ShowScreenTask(this), splashDelay);
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Keys are ignored until a screen is current; accepted ones are queued as code 8 for the event
     * thread.
     */
    protected final void keyPressed(int keyCode) {
        if (currentScreen == null) {
            return;
        } else {
            enqueue(new Integer(8), new Integer(keyCode), true);
            return;
        }
    }

    /**
     * Same gate as keyPressed(). Releases become code 11, which calls onHide() on the current
     * screen.
     */
    protected final void keyReleased(int keyCode) {
        if (currentScreen == null) {
            return;
        } else {
            enqueue(new Integer(11), new Integer(keyCode), true);
            return;
        }
    }

    /**
     * Queues code 12. run() stops draining at that point, paints a frame, and handles the commands
     * queued after it on the next pass.
     */
    public final void endBatch() {
        enqueue(new Integer(12), null, true);
    }

    public final void initialize() {
        enqueue(new Integer(13), null, true);
    }

    /**
     * Appends to both queues under the canvas lock so code and argument stay paired. With notify
     * false this call does not wake the loop, so a following call with notify true delivers the
     * whole group, as push() does.
     */
    private synchronized void enqueue(Integer code, Object arg, boolean notify) {
        pendingCodes.addElement(code);
        pendingArgs.addElement(arg);
        if (notify) {
            notify();
        }
    }

    /**
     * Each pass sleeps until work arrives, or not at all while animating and shown. It then drains
     * queued commands, advances the animation, paints the current screen, flushes the whole canvas
     * and waits out the rest of the frame. enqueue() notifies the same lock, so a new command cuts
     * the frame wait short.
     */
    public final void run() {
        running = true;
        while (running) {
            synchronized (this) {
                // Waits without a time limit only when nothing is queued and no animation is
                // visible. A running flag cleared by stopRunning() or openBrowser() is seen only
                // after something wakes this wait.
                if (pendingCodes.size() == 0 && (!animating || !isShown())) {
                    try {
                        wait();
                    } catch (InterruptedException _ex) {
                    }
                }
            }
            long startTime = System.currentTimeMillis();
            // Drains until the queue is empty or code 12 ends the batch.
            while (pendingCodes.size() > 0 && processCommand())
                ;
            if (animating && currentScreen != null) {
                currentScreen.tick();
            }
            if (currentScreen != null) {
                currentScreen.paint(getGraphics());
            }
            flushGraphics(0, 0, getWidth(), getHeight());
            long elapsed = System.currentTimeMillis() - startTime;
            long waitTime;
            // Waits the rest of the frame: with frameDelay 100 and 30 ms of work, 70 ms. An
            // overrun gives 1 ms, because wait(0) would block until notified and a negative time
            // throws.
            if ((waitTime = frameDelay - elapsed) <= 0L) {
                waitTime = 1L;
            }
            synchronized (this) {
                try {
                    wait(waitTime);
                } catch (InterruptedException _ex) {
                }
            }
        }
        // Runs once the loop ends through stop(), stopRunning() or openBrowser(). It stops the
        // receiver and, when the sign-in option (key -1) reads 1, forgets the stored credential
        // before the MIDlet is destroyed.
        pollThread.stopReceiving();
        platform.removeGatewayContact();
        if (settings.readByte((byte) -1, (byte) 1) == 1) {
            session.clearCredentials();
        }
        midlet.notifyDestroyed();
    }

    /**
     * Each owner registers its own rate, and a rate of 0 or less withdraws it; the loop runs at
     * the highest rate left. With owners at 10 and 25 the delay becomes 40 ms. When none remain,
     * animation stops and one more frame is painted from the dirty screen.
     */
    public final void setAnimationRate(Object owner, int rate) {
        if (animationRates.containsKey(owner)) {
            animationRates.remove(owner);
        }
        if (rate > 0) {
            animationRates.put(owner, new Integer(rate));
        }
        int fps = maxAnimationRate(animationRates);
        // Turning animation off leaves no frame pending, so the screen is marked dirty and a
        // refresh is queued. Turning it on wakes the loop, which may be in a wait without a time
        // limit.
        if ((animating = fps > 0) == false) {
            currentScreen.markDirty();
            requestRefresh();
        } else {
            synchronized (this) {
                notify();
            }
            // A rate above 1000 gives 0, which run() turns into a 1 ms wait.
            frameDelay = 1000 / fps;
        }
    }

    /**
     * Returns 0 for an empty table, otherwise the largest stored value; each value is positive
     * because setAnimationRate() stores only positive rates.
     */
    private static int maxAnimationRate(Hashtable table) {
        if (table.size() == 0) {
            return 0;
        }
        Enumeration keyIter = table.keys();
        int max = 0;
        while (keyIter.hasMoreElements()) {
            max = Math.max(max, ((Integer) table.get(keyIter.nextElement())).intValue());
        }
        return max;
    }

    /**
     * Holds the lock so it can notify, which makes the loop leave even a wait without a time limit
     * and run its shutdown steps.
     */
    public final synchronized void stop() {
        running = false;
        notify();
    }

    /**
     * True when the screen is current or when the current screen reports it through isTopScreen().
     */
    public final boolean canShow(BaseScreen screen) {
        if (currentScreen == screen) {
            return true;
        }
        return currentScreen.isTopScreen(screen);
    }

    public final void push(BaseScreen screen) {
        push(screen, MODE_PUSH);
    }

    /**
     * The slide buffer is rendered from the current screen on the caller's thread before anything
     * is queued. For MODE_RESET or MODE_POP, the clear or pop is queued without waking the loop;
     * then the push is queued and wakes it, and the queue keeps them in that order.
     */
    public final void push(BaseScreen screen, Integer mode) {
        if (screen.isSliding()) {
            screen.setSlideBuffer(currentScreen.renderSlideBuffer(screen.getSlideDirection()));
        }
        if (mode.equals(MODE_RESET)) {
            enqueue(new Integer(2), null, false);
        } else if (mode.equals(MODE_POP)) {
            enqueue(new Integer(5), null, false);
        }
        enqueue(new Integer(1), screen, true);
    }

    public final void sendRequest(short code, ResettableTask task) {
        sendRequest(2, code, task);
    }

    /**
     * The wait dialog is queued as a sub-screen before the task is queued as an action, so the
     * dialog is shown over the current screen before the task is attached. The two-argument form
     * uses mode 2.
     */
    public final void sendRequest(int mode, short code, ResettableTask task) {
        scheduleScreen(new WaitDialog(mode, code, task));
        enqueue(new Integer(6), task, true);
    }

    public final void runAction(Lifecycle action) {
        enqueue(new Integer(6), action, true);
    }

    public final void clearScreen() {
        replace((BaseScreen) null);
    }

    public final void replace(BaseScreen screen) {
        enqueue(new Integer(7), screen, true);
    }

    public final void sendCommand(Integer command) {
        enqueue(new Integer(3), command, true);
    }

    public final void scheduleScreen(BaseScreen screen) {
        enqueue(new Integer(4), screen, true);
    }

    public final void pop() {
        enqueue(new Integer(5), null, true);
    }

    /**
     * Reads stackSize now, while earlier queued commands may still change it, and queues one pop
     * fewer than that count: with three screens, two pops leave the bottom one. An empty stack
     * gives -1 and queues nothing.
     */
    public final void popToRoot() {
        int i = stackSize - 1;
        for (int j = 0; j < i; j++) {
            pop();
        }
    }

    public final void clearActionListener() {
        actionListener = null;
    }

    public final void onInit() {
        currentScreen.onInit();
    }

    /**
     * Forwards to the current screen, if any. Once getProfile() has built the header item, that
     * item takes the new kind and a label from the own profile, and a frame is requested.
     */
    public final void onCode(int kind) {
        if (currentScreen != null) {
            currentScreen.onCode(kind);
        }
        if (profile == null) {
            return;
        }
        profile.setKind(kind);
        profile.setLabel(TextUtil.pickLabel(session.getOwnProfile()));
        requestRefresh();
    }

    public final void onMove(Buddy contact, int width, int height) {
    }

    public final void onBuddyBlocked(Buddy user) {
        currentScreen.onBuddyBlocked(user);
    }

    public final void onRemoved(Buddy user) {
        currentScreen.onRemoved(user);
    }

    public final void onTyped(Buddy user) {
        if (actionListener != null) {
            actionListener.onTyped(user);
        }
    }

    public final void onBuddyUnblocked(Buddy user) {
        currentScreen.onBuddyUnblocked(user);
    }

    public final void onMessage(EntryStore contact) {
        currentScreen.onMessage(contact);
    }

    /**
     * While the canvas is hidden, the event is not passed to the screen; it raises an alert and a
     * missed-event entry instead.
     */
    public final void onAttached(Chat contact) {
        if (!isShown()) {
            refreshIfStale();
            notifyMissedEvent();
            return;
        } else {
            currentScreen.onAttached(contact);
            return;
        }
    }

    public final void onChanged(Chat contact) {
    }

    public final void onReset() {
        requestRefresh();
    }

    /**
     * Keeps the helpUrl option for showHelp(), or null when no options arrive. A restore resets
     * the stack to the contact list.
     */
    public final void notifyOptions(boolean restored, boolean forced, Hashtable info) {
        helpUrl = info == null ? null : (String) info.get("helpUrl");
        if (restored) {
            push(new ContactListScreen(), MODE_RESET);
        }
    }

    public final void onSearchNoResults() {
        currentScreen.onSearchNoResults();
    }

    public final void onLabel(String key, int pos) {
        if (actionListener != null) {
            actionListener.onLabel(key, pos);
        }
    }

    /**
     * Account entries open a request dialog only while the canvas is shown; while hidden they only
     * alert and add a missed-event entry. The label joins password and username as p(u) and the
     * title as p (u), or either is the username alone when password is null. An empty display name
     * falls back to localized text 84.
     */
    public final void onEntry(TimestampedEntity entry) {
        if (entry instanceof AccountInfo) {
            refreshIfStale();
            if (!isShown()) {
                notifyMissedEvent();
                return;
            }
            AccountInfo cfg = (AccountInfo) entry;
            cfg.label = cfg.password != null ? (new StringBuffer()).append(cfg.password).append('(').append(cfg.username).append(')').toString() : cfg.username;
            cfg.description = cfg.displayName.equals("") ? LocalizedText.getString((short) 84) : cfg.displayName;
            String title = cfg.password != null ? (new StringBuffer()).append(cfg.password).append(" ").append('(').append(cfg.username).append(')').toString() : cfg.username;
            scheduleScreen(new MessageDialog((short) 15, LocalizedText.formatString((short) 98, title), (short) 134, (short) 243, new ContactRequestChoice(cfg), new OpenScreenAction(new CallScreen(cfg), MODE_PUSH, new StartupListener())));
        } else {
            // Chats with unread messages are handled like account entries while hidden. Other
            // entries always reach the screen.
            if (entry instanceof Chat && ((Chat) entry).getUnreadCount() > 0) {
                refreshIfStale();
                if (!isShown()) {
                    notifyMissedEvent();
                    return;
                }
            }
            currentScreen.onEntry(entry);
        }
        // Reached on every path that did not return early, so the screen repaints after the entry.
        currentScreen.markDirty();
        requestRefresh();
    }

    public final void onNotify(ItemList event) {
        currentScreen.onNotify(event);
        currentScreen.markDirty();
        requestRefresh();
    }

    /**
     * Unlike onEntry(), a notifying state change still reaches the screen while the canvas is
     * hidden, after the alert and the missed-event entry.
     */
    public final void onEntryState(TimestampedEntity banner, boolean notify) {
        if (notify) {
            refreshIfStale();
            if (!isShown()) {
                notifyMissedEvent();
            }
        }
        currentScreen.onEntryState(banner, notify);
        currentScreen.markDirty();
        requestRefresh();
    }

    /**
     * Ignores pairs with a null key or value, and passes the value first, then the key.
     */
    public final void onKeyValue(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        platform.putGatewayNumber(value, key);
    }

    public final void onFlush() {
        if (actionListener != null) {
            actionListener.onFlush();
        }
    }

    public final void onDetached(Chat contact) {
        currentScreen.onDetached(contact);
    }

    public final void onClear() {
        if (actionListener != null) {
            actionListener.onClear();
        }
    }

    /**
     * Drops the header item and the registered state. An attached action listener handles the
     * result alone. Otherwise the stack resets to a sign-in form, and any notice for the code is
     * queued after it so that it lands on the new form. Code 10 also clears stored credentials, 1
     * and unknown codes show no notice, and 1011 shows the default info text.
     */
    public final void notifyCount(int progress, Hashtable properties) {
        profile = null;
        registered = false;
        if (actionListener != null) {
            actionListener.notifyCount(progress, properties);
            return;
        }
        if (progress == 10) {
            session.clearCredentials();
        }
        push(new SignInForm(true), MODE_RESET);
        switch (progress) {
        case 1:
            break;

        case 10:
            scheduleScreen(new NoticeDialog((short) 157));
            break;

        case 1010:
            scheduleScreen(new NoticeDialog((short) 195));
            break;

        case 1011:
            showInfo(null);
            break;

        default:
            break;
        }
    }

    public final void notifyUpdate(int currentVersion, Hashtable properties) {
        registered = false;
        if (actionListener != null) {
            actionListener.notifyUpdate(currentVersion, properties);
        }
    }

    public final void notifyFlagged(boolean isCurrentVersion, Hashtable properties) {
        registered = true;
        if (actionListener != null) {
            actionListener.notifyFlagged(isCurrentVersion, properties);
        }
    }

    public final void onRetry() {
    }

    public final void onOwnProfileSaved() {
        currentScreen.onOwnProfileSaved();
    }

    public final void notifyChange(int statusCode, Hashtable details) {
        registered = false;
        if (actionListener != null) {
            actionListener.notifyChange(statusCode, details);
        }
    }

    public final void notifyProperties(Hashtable userInfo) {
        registered = true;
        if (actionListener != null) {
            actionListener.notifyProperties(userInfo);
        }
    }

    /**
     * The attached listener takes precedence over the current screen.
     */
    public final void onCodeNotice(int balance, Identity identity, String onlinestatus) {
        if (actionListener != null) {
            actionListener.onCodeNotice(balance, identity, onlinestatus);
        } else {
            currentScreen.onCodeNotice(balance, identity, onlinestatus);
        }
    }

    public final void onOwnProfileRefused() {
        currentScreen.onOwnProfileRefused();
    }

    public final void onOwnProfileTimeout() {
        currentScreen.onOwnProfileTimeout();
    }

    public final void onSession(ResultList contact) {
        currentScreen.onSession(contact);
    }

    /**
     * The attached listener takes precedence; the notice is dropped when there is neither a
     * listener nor a current screen.
     */
    public final void onNotice(Identity identity, String message) {
        if (actionListener != null) {
            actionListener.onNotice(identity, message);
        } else if (currentScreen != null) {
            currentScreen.onNotice(identity, message);
        }
    }

    public final void onUserLeftChat(Chat contact) {
    }

    public final void setDisplay(Displayable d) {
        // The initial input mode is set only for TextBox displays and only where the platform can
        // set it.
        if (platform.canSetInputMode() && (d instanceof TextBox)) {
            ((TextBox) d).setInitialInputMode("MIDP_LOWERCASE_LATIN");
        }
        Display.getDisplay(midlet).setCurrent(d);
    }

    /**
     * Clears running without notifying, so the loop ends only after its current wait ends; stop()
     * also wakes it.
     */
    public final void stopRunning() {
        running = false;
    }

    /**
     * Code 9 has no case in processCommand(); queuing it only wakes the loop so that it paints a
     * frame.
     */
    public final void requestRefresh() {
        enqueue(new Integer(9), null, true);
    }

    /**
     * Accepts the contact request through the session first; resetTimeout() is called on the
     * dialog before it is queued.
     */
    public final void showError(AccountInfo message) {
        session.acceptContactRequest(message);
        MessageDialog dialog;
        (dialog = new MessageDialog((short) 50, LocalizedText.formatString((short) 7, message.password), (short) 150, (short) -1, new StartupListener(), null)).resetTimeout();
        scheduleScreen(dialog);
    }

    /**
     * Both actions wrap the same entry in ItemAction, with true for the first and false for the
     * second.
     */
    public final void showPrompt(AccountInfo message) {
        scheduleScreen(new MessageDialog((short) 32, LocalizedText.formatString((short) 246, message.password), (short) 34, (short) 44, new ItemAction(message, true), new ItemAction(message, false)));
    }

    /**
     * The settings parameter here is the upgrade table and hides the static field. A missing
     * upgradeLabel or upgradeMessage falls back to localized strings. A forced update confirms
     * into an exit dialog; otherwise the confirm choice runs DeferredAction with the given action
     * and task. Both kinds offer a MessageNotice for the upgrade URL.
     */
    public final void showUpgrade(boolean forceUpdate, Hashtable settings, ResettableTask task, short action) {
        String url = (String) settings.get("upgradeUrl");
        String message = (String) settings.get("upgradeMessage");
        String title;
        if ((title = (String) settings.get("upgradeLabel")) == null) {
            title = LocalizedText.getString((short) 150);
        }
        MessageNotice downloadTask = new MessageNotice(url);
        String text;
        String confirmText;
        Lifecycle confirmTask;
        if (forceUpdate) {
            text = message == null ? LocalizedText.getString((short) 106) : message;
            confirmText = LocalizedText.getString((short) 99);
            confirmTask = new OpenScreenAction(new ExitDialog(false), ACTION_DEFAULT);
        } else {
            text = message == null ? LocalizedText.getString((short) 172) : message;
            confirmText = LocalizedText.getString((short) 142);
            confirmTask = new DeferredAction(action, task);
        }
        scheduleScreen(new MessageDialog((short) 79, text, title, confirmText, downloadTask, confirmTask));
    }

    /**
     * In MIDP, platformRequest() returns true when the MIDlet must exit before the request is
     * served. The loop is then told to end, which leads to notifyDestroyed(), but it is not woken
     * here. Connection and security errors are ignored.
     */
    public final void openBrowser(String url) {
        try {
            if (midlet.platformRequest(url)) {
                running = false;
            }
            return;
        } catch (ConnectionNotFoundException _ex) {
            return;
        } catch (SecurityException _ex) {
            return;
        }
    }

    public final void setHelpUrl(String url) {
        helpUrl = url;
    }

    public final String getAppProperty(String key) {
        return midlet.getAppProperty(key);
    }

    /**
     * GameCanvas calls this when the canvas leaves the display; before startup has set session,
     * nothing is sent to the background.
     */
    protected final void hideNotify() {
        if (session == null) {
            return;
        } else {
            lifecycleHandler.scheduleBackground();
            return;
        }
    }

    /**
     * When the canvas returns to the display, the session side is restored first, and then the
     * current screen restarts and is repainted.
     */
    protected final void showNotify() {
        if (session != null) {
            lifecycleHandler.restoreFromBackground();
            platform.restoreGatewayNumber();
        }
        if (currentScreen != null) {
            currentScreen.onStart();
            currentScreen.markDirty();
            requestRefresh();
        }
    }

    /**
     * Passing null to setCurrent() asks the device to move the MIDlet to the background.
     * lifecycleHandler is set only by the startup command.
     */
    public final void minimize() {
        Display display = Display.getDisplay(midlet);
        lifecycleHandler.minimize();
        display.setCurrent(null);
    }

    public final void notifyMissedEvent() {
        // Only one platform notification is kept at a time. onActivityMenuEvent() clears the table so
        // a later missed event can add a new one.
        if (missedEvents.size() > 0) {
            return;
        }
        int key;
        // Integer.MIN_VALUE from addActivityMenuEvent means no event was added, so nothing is kept.
        if ((key = platform.addActivityMenuEvent(LocalizedText.formatString((short) 18, ""), LocalizedText.getString((short) 140), LocalizedText.loadImage((short) 49))) == Integer.MIN_VALUE) {
            return;
        } else {
            // The key is stored as both key and value; only the table's size is checked later.
            missedEvents.put(new Integer(key), new Integer(key));
            return;
        }
    }

    /**
     * Clears the kept key so that the next missed event adds a new entry. Only while registered
     * does it then reset the stack to the chat events screen.
     */
    public final void onActivityMenuEvent() {
        missedEvents.clear();
        if (!registered) {
            return;
        } else {
            push(new ChatEventScreen(), MODE_RESET);
            return;
        }
    }

    /**
     * A Buddy is dialed directly through placeCallMenu() without a menu; any other target is cast
     * to a String number.
     */
    public final void handlePlaceCall(Object target) {
        if (target instanceof Buddy) {
            placeCallMenu((Buddy) target, false);
        } else {
            placeCall((String) target);
        }
    }

    public final void placeCall(String phoneNumber) {
        sendRequest(2, (short) 160, new DialRequest(phoneNumber));
    }

    public final void placeCallToContact(Buddy contact) {
        placeCallMenu(contact, true);
    }

    /**
     * Outside a buddy context, or when the buddy has no non-empty email, mobile or work value, it
     * dials the buddy directly. Otherwise the skypeName is placed first and a popup lists it with
     * the others: with mobile and work set, the options are skypeName, mobile, work with labels
     * 49, 46, 48.
     */
    private void placeCallMenu(Buddy buddy, boolean buddyContext) {
        if (!buddyContext) {
            sendRequest(2, (short) 160, new DialRequest(buddy));
            return;
        }
        Vector candidateNumbers = new Vector();
        Vector candidateLabels = new Vector();
        String number;
        if ((number = buddy.email) != null && !"".equals(number)) {
            candidateNumbers.addElement(number);
            candidateLabels.addElement(new Short((short) 47));
        }
        if ((number = buddy.mobilePhone) != null && !"".equals(number)) {
            candidateNumbers.addElement(number);
            candidateLabels.addElement(new Short((short) 46));
        }
        if ((number = buddy.workPhone) != null && !"".equals(number)) {
            candidateNumbers.addElement(number);
            candidateLabels.addElement(new Short((short) 48));
        }
        if (candidateNumbers.size() == 0) {
            sendRequest(2, (short) 160, new DialRequest(buddy));
            return;
        }
        candidateNumbers.insertElementAt(buddy.skypeName, 0);
        candidateLabels.insertElementAt(new Short((short) 49), 0);
        String numberOptions[] = new String[candidateNumbers.size()];
        candidateNumbers.copyInto(numberOptions);
        Short labelIds[] = new Short[candidateLabels.size()];
        candidateLabels.copyInto(labelIds);
        OptionMenuSource menuSource = new OptionMenuSource(this, buddy, numberOptions, labelIds);
        scheduleScreen(new PopupMenu(menuSource, menuSource));
    }

    /**
     * Prefers the identity's text over its buddy's call target; with neither, no call is made.
     */
    public final void handleCallTarget(Identity identity, String stateStr) {
        if (identity.getText() != null) {
            makeCall(identity.getText(), stateStr, true);
        } else if (identity.getBuddy() != null) {
            makeCall(identity.getBuddy().getCallTarget(), stateStr, true);
        }
    }

    /**
     * Tries a Skype-typed tel: request first. On any failure other than SecurityException it
     * retries once as a plain tel: request; a SecurityException or a second failure shows an error
     * dialog. Each pass sets the called number and offers to add the target as a contact if the
     * list lacks it.
     */
    private void makeCall(String callTarget, String callNumber, boolean skypeOut) {
        do {
            platform.setCalledNumber(callNumber);
            confirmContact(callTarget);
            char ch[] = new char[callTarget.length()];
            int length = ch.length;
            callTarget.getChars(0, length, ch, 0);
            // keep only letters, digits and the characters - _ . ,
            for (int i2 = 0; i2 < length; i2++) {
                if ((ch[i2] < '0' || ch[i2] > '9') && (ch[i2] < 'A' || ch[i2] > 'Z') && (ch[i2] < 'a' || ch[i2] > 'z')
                        && ch[i2] != '-' && ch[i2] != '_' && ch[i2] != '.' && ch[i2] != ',') {
                    // Removes the character by shifting the rest left, and i2 is stepped back so
                    // that the shifted-in character is tested too. For ab c! the result is abc.
                    for (int j2 = i2; j2 < length - 1; j2++) {
                        ch[j2] = ch[j2 + 1];
                    }
                    length--;
                    i2--;
                }
            }

            String part;
            if ((part = new String(ch, 0, length)).length() == 0) {
                callTarget = "";
            } else {
                char ch_1;
                // A first character that is not a letter gets the Skype_ prefix, and the result is
                // then cut to 32 characters, prefix included: 42x becomes Skype_42x.
                if (((ch_1 = part.charAt(0)) < 'A' || ch_1 > 'Z') && (ch_1 < 'a' || ch_1 > 'z')) {
                    part = (new StringBuffer()).append("Skype_").append(part).toString();
                }
                if (part.length() > 32) {
                    part = part.substring(0, 32);
                }
                callTarget = part;
            }
            String sp = callTarget;
            try {
                // With number +123 and id abc, the first request is
                // tel:+123;call-type=skype;skype_id=abc. An empty id leaves out the skype_id part.
                String callCmd = (new StringBuffer()).append("tel:").append(
                        callNumber).toString();
                if (skypeOut) {
                    callCmd = (new StringBuffer()).append(callCmd).append(
                            ";call-type=skype").toString();
                    if (sp.length() > 0) {
                        callCmd = (new StringBuffer()).append(callCmd).append(
                                ";skype_id=").append(sp).toString();
                    }
                }
                midlet.platformRequest(callCmd);
                break;
            } catch (SecurityException exch) {
                scheduleScreen(new MessageDialog((short) 1, LocalizedText.formatString((short) 46, callNumber), (short) 150, (short) -1, new StartupListener(), null));
                break;
            } catch (Exception exch) {
                // The retry sends tel: plus the number only. callTarget now holds the cleaned id,
                // so confirmContact() checks that form on the second pass.
                if (skypeOut) {
                    skypeOut = false;
                    callTarget = sp;
                    continue;
                }
                scheduleScreen(new MessageDialog((short) 1, LocalizedText.formatString((short) 46, callNumber), (short) 150, (short) -1, new StartupListener(), null));
                break;
            }
        } while (true);
    }

    /**
     * Names already in the contact list pass silently. Others get a dialog whose first choice
     * opens a phone-contact form prefilled with the name.
     */
    public final void confirmContact(String variableName) {
        if (session.getContactList().contains(variableName)) {
            return;
        }
        AddPhoneContactForm contact = new AddPhoneContactForm("", variableName);
        OpenScreenAction buddyDetails = new OpenScreenAction(contact, MODE_PUSH, new StartupListener());
        MessageDialog messageDialog = new MessageDialog((short) 69, LocalizedText.formatString((short) 13, variableName), (short) 250, (short) 142, buddyDetails, new StartupListener());
        scheduleScreen(messageDialog);
    }

    /**
     * Without a helpUrl from the options, the built-in help screen is pushed; otherwise the URL is
     * opened through an action.
     */
    public final void showHelp() {
        if (helpUrl == null) {
            push(new HelpScreen());
        } else {
            runAction(new PrefixedAddressTask(helpUrl));
        }
    }

    /**
     * Unlike openBrowser(), the return value is ignored and the loop keeps running; any exception
     * shows a generic error dialog.
     */
    public final void openPlatformRequest(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            scheduleScreen(new MessageDialog((short) 1, (short) 17, (short) 150, (short) -1, new StartupListener(), null));
        }
    }

    public final void showMessage(String message, Lifecycle action) {
        String messageText = message;
        if (message == null) {
            messageText = LocalizedText.getString((short) 112);
        }
        scheduleScreen(new MessageDialog((short) 59, messageText, (short) 71, (short) 44, action, new StartupListener()));
    }

    public final void showInfo(String infoText) {
        String text = infoText;
        if (infoText == null) {
            text = LocalizedText.getString((short) 32);
        }
        scheduleScreen(new NoticeDialog(text));
    }

    /**
     * All three strings are required; if any is null, a notice is shown instead of the dialog.
     */
    public final void showConfirm(String title, String description, String url) {
        if (title == null || description == null || url == null) {
            scheduleScreen(new NoticeDialog((short) 207));
            return;
        }
        scheduleScreen(new MessageDialog((short) 59, title, description, LocalizedText.getString((short) 44), new PrefixedAddressTask(url), new StartupListener()));
    }

    /**
     * Vibrates and flashes the backlight for an event at most once per 10 seconds: an alert at 0 s
     * suppresses one at 4 s and allows one at 12 s. It is skipped when settings key -3 reads 1,
     * read with default 0, or when the own profile's fontSize is 5.
     */
    public final void refreshIfStale() {
        if (settings.readByte((byte) -3, (byte) 0) == 1) {
            return;
        } else if (System.currentTimeMillis() - lastRefreshTime < 10000L) {
            return;
        } else if (session.getOwnProfile().fontSize == 5) {
            return;
        } else {
            platform.vibrate();
            platform.flashBacklight();
            lastRefreshTime = System.currentTimeMillis();
            return;
        }
    }

    public final boolean isConnected() {
        return session.isLoggedIn();
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public final void removeAttribute(Object key) {
        attributes.remove(key);
    }

    /**
     * A null value is ignored and leaves any existing entry in place, since Hashtable does not
     * accept null values.
     */
    public final void setAttribute(Object key, Object value) {
        if (value == null) {
            return;
        }
        attributes.put(key, value);
    }

    public final void clearAttributes() {
        attributes.clear();
    }

    /**
     * Built on first use from the own profile's fontSize and label, and kept until notifyCount()
     * drops it; onCode() updates this same item.
     */
    public final StatusHeaderItem getProfile() {
        if (profile == null) {
            ItemInfo userInfo = session.getOwnProfile();
            int code = userInfo.fontSize;
            String text = TextUtil.pickLabel(userInfo);
            profile = new StatusHeaderItem(this, code, text);
        }
        return profile;
    }

    static {
        ACTION_DEFAULT = new Integer(4);
        screenStack = new BaseScreen[5];
        timer = new Timer();
    }
}
