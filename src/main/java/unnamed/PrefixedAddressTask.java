/*
 * Lifecycle task that, when shown, hands an address to the canvas's openPlatformRequest. If
 * stripPrefix is set, it also passes the address without its first four characters to
 * confirmContact. attach must run before onShow, since it supplies the canvas, and the task asks
 * to run in its own thread.
 */
package unnamed;

public final class PrefixedAddressTask implements Lifecycle {
    private final String address;
    private MainCanvas canvas;
    private final boolean stripPrefix;

    public PrefixedAddressTask(String address, boolean stripPrefix) {
        this.address = address;
        this.stripPrefix = stripPrefix;
    }

    public PrefixedAddressTask(String address) {
        this(address, false);
    }

    public final void onShow() {
        this.canvas.clearScreen();
        this.canvas.openPlatformRequest(this.address);
        if (this.stripPrefix) {
            this.canvas.confirmContact(this.address.substring(4));
        }
    }

    public final void attach(MainCanvas canvas, AbstractSettings settings, Session session) {
        this.canvas = canvas;
    }

    public final boolean runsInOwnThread() {
        return true;
    }
}
