package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Every override is a no-op: settings, messages, properties, repaints and pause requests are
 * ignored.
 */
public final class EmptyController extends SonyEricssonMenu {

    public EmptyController(final MIDlet midlet) {
        super(midlet);
    }

    public final void setSettings(final AbstractSettings settings) {

    }

    public final void showMessage(final String message) {

    }

    public final void putProperty(final String key, final String value) {

    }

    public final void repaintAll() {

    }

    public final void pause() {
    }

}
