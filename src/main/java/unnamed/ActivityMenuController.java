/*
 * Forwards platform activity-menu events to an ActivityMenuListener. The constructor fetches the
 * menu instance for the given MIDlet and registers itself as its listener, so callbacks begin as
 * soon as construction ends.
 */
package unnamed;

import com.sonyericsson.ui.UIActivityMenu;
import com.sonyericsson.ui.UIEventListener;

import javax.microedition.midlet.MIDlet;

public final class ActivityMenuController implements UIEventListener {
    public final UIActivityMenu menu;
    private final ActivityMenuListener callbacks;

    
    public ActivityMenuController( MIDlet owner, ActivityMenuListener listener ) {
        this.callbacks = listener;
        this.menu = UIActivityMenu.getInstance( owner );
        menu.setEventListener( this );
    }
    
    /**
     * Every event, whatever its code, calls onActivityMenuEvent.
     */
    public final void eventAction( int event ) {
        callbacks.onActivityMenuEvent();
    }

}
