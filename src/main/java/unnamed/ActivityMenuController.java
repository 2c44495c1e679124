package unnamed;

import com.sonyericsson.ui.UIActivityMenu;
import com.sonyericsson.ui.UIEventListener;

import javax.microedition.midlet.MIDlet;

public final class ActivityMenuController implements UIEventListener {
    public final UIActivityMenu menu;
    private final Disposable2 callbacks;

    
    public ActivityMenuController( MIDlet owner, Disposable2 disposer ) {
        this.callbacks = disposer;
        this.menu = UIActivityMenu.getInstance( owner );
        // Registers itself so that any menu event reaches eventAction.
        menu.setEventListener( this );
    }
    
    /**
     * Every event, whatever its code, calls dispose.
     */
    public final void eventAction( int event ) {
        callbacks.dispose();
    }

}
