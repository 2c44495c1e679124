package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Every override is a no-op: the phone-book contact of the dial-out gateway is never made, set or
 * removed.
 */
public final class NoGatewayContactPlatform extends SonyEricssonPlatform {

    public NoGatewayContactPlatform(final MIDlet midlet) {
        super(midlet);
    }

    public final void setSettings(final AbstractSettings settings) {

    }

    public final void setCalledNumber(final String number) {

    }

    public final void putGatewayNumber(final String number, final String name) {

    }

    public final void removeGatewayContact() {

    }

    public final void restoreGatewayNumber() {
    }

}
