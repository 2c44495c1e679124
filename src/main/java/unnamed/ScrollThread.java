package unnamed;

/**
 * Key repeat for a scrolling widget. setDirection (1 down, -1 up) steps once at once, on the key
 * thread; while the key stays down a repeat thread keeps stepping, first after FIRST_DELAY and
 * then every REPEAT_DELAY ms, until stopScrolling (key release) or until a step no longer moves.
 * The repeat thread lives only as long as one press, so a widget laid out again, or one that is
 * never detached, leaves no thread behind.
 */
final class ScrollThread implements Runnable {
    private static final long FIRST_DELAY = 400L;
    private static final long REPEAT_DELAY = 100L;
    private final Scrollable target;
    /**
     * Asked to paint after each repeated step; may be null, then the step shows on the next frame.
     */
    private final MainCanvas canvas;
    private int direction;
    /**
     * Counts presses, so a repeat ends when its key is released or another press begins.
     */
    private int pressCount;
    /**
     * Repeats run only between start and shutdown; single steps always work.
     */
    private boolean running;

    ScrollThread(Scrollable target, MainCanvas canvas) {
        this.target = target;
        this.canvas = canvas;
    }

    public final synchronized void start() {
        this.running = true;
    }

    /**
     * Stops repeating; the widget calls it from onDetach.
     */
    public final synchronized void shutdown() {
        this.running = false;
        this.direction = 0;
        notify();
    }

    public final void setDirection(int direction) {
        step(direction);
        synchronized (this) {
            this.direction = direction;
            this.pressCount++;
            // Ends the repeat of an earlier press that is still waiting.
            notify();
            if (!this.running) {
                return;
            }
        }
        new Thread(this).start();
    }

    public final synchronized boolean isScrolling() {
        return this.direction != 0;
    }

    public final synchronized void stopScrolling() {
        this.direction = 0;
        notify();
    }

    public final void run() {
        int press;
        int dir;
        synchronized (this) {
            press = this.pressCount;
            dir = this.direction;
        }
        long delay = FIRST_DELAY;
        while (holdFor(press, delay)) {
            boolean moved = step(dir);
            if (this.canvas != null) {
                this.canvas.requestRefresh();
            }
            if (!moved) {
                synchronized (this) {
                    if (this.pressCount == press) {
                        this.direction = 0;
                    }
                }
                return;
            }
            delay = REPEAT_DELAY;
        }
    }

    private boolean step(int dir) {
        if (dir > 0) {
            return this.target.scrollDown();
        }
        return this.target.scrollUp();
    }

    /**
     * Waits millis while the press lasts; returns whether it still lasts.
     */
    private synchronized boolean holdFor(int press, long millis) {
        long end = System.currentTimeMillis() + millis;
        long left;
        while (this.running && this.direction != 0 && this.pressCount == press
                && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
            }
        }
        return this.running && this.direction != 0 && this.pressCount == press;
    }
}
