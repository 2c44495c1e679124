/*
 * Tracks whether the app was minimized and passes background entry and exit to the session,
 * choosing the background deadline from that flag.
 */
package unnamed;

public final class BackgroundTimer {
    private final Session session;
    private boolean minimized;

    public BackgroundTimer(Session session) {
        this.session = session;
    }

    public final void scheduleBackground() {
        // The deadline is 0 while minimized and 300000 otherwise.
        this.session.enterBackground(this.minimized ? 0L : 300000L);
    }

    public final void restoreFromBackground() {
        // The flag is cleared before leaving the background, so the next scheduleBackground call
        // uses the non-zero deadline again.
        this.minimized = false;
        this.session.leaveBackground();
    }

    public final boolean isMinimized() {
        return this.minimized;
    }

    public final void minimize() {
        this.minimized = true;
    }
}
