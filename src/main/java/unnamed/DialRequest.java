/*
 * Dials a String or Buddy target through the session's dial-out handler and turns the handler's
 * replies into screen changes. attach must run first, because it supplies the navigator and
 * handler that onShow, restart and both notice callbacks use. onShow starts the dial and restart
 * cancels it. onNotice passes the resolved identity and uri to the navigator, while onCodeNotice
 * picks a message dialog by reply code.
 */
package unnamed;

public class DialRequest extends ClientListenerAdapter implements ResettableTask {

    private DialOutHandler session;

    private boolean finished;

    private MainCanvas navigator;

    private final Object target;

    public DialRequest(Object target) {
        this.target = target;
    }

    public final void restart() {
        // The finished flag lets cancellation run once; later calls return without touching the
        // handler or the screen.
        if (this.finished) {
            return;
        } 
        this.finished = true;
        this.session.cancelPendingDial();
        this.navigator.clearScreen();
        this.navigator.clearActionListener();
    }

    public final void onShow() {
        // A target that is neither a String nor a Buddy leaves identity null, and that null goes
        // to dialNumber unchanged.
        Identity identity = null;
        if (this.target instanceof String) {
            identity = new Identity((String) this.target);
        } else if (this.target instanceof Buddy) {
            identity = new Identity((Buddy) this.target);
        }
        this.session.dialNumber(identity);
    }

    public final void attach(MainCanvas context, AbstractSettings settings, Session config) {
        this.navigator = context;
        this.session = config.getDialOutHandler();
    }

    public final void onNotice(Identity identity, String uri) {
        this.navigator.clearScreen();
        this.navigator.clearActionListener();
        this.navigator.handleCallTarget(identity, uri);
    }

    public final void onCodeNotice(int code, Identity entry, String uri) {
        this.navigator.clearScreen();
        this.navigator.clearActionListener();

        // Codes 0 to 2 share text 39, 4 gives 32 and 6 gives 40; 3 and 5 open their own screens
        // and return; any other code keeps -1.
        int textCode = -1;
        switch (code) {
            case 0: {
                textCode = 39;
                break;
            }
            case 1: {
                textCode = 39;
                break;
            }
            case 2: {
                textCode = 39;
                break;
            }
            case 3: {
                // The message gets a new DialRequest whose target is the uri itself.
                this.navigator.showMessage(uri, new DialRequest(uri));
                return;
            }
            case 4: {
                textCode = 32;
                break;
            }
            case 5: {
                // For example, a target number "123" gives the address "tel:123", wrapped in a
                // dialog that another dialog opens.
                String phoneNumber = this.target instanceof Buddy ? ((Buddy) this.target).getCallTarget() : (String) this.target;
                MessageDialog confirmWithCall = new MessageDialog((short) 17, (short) 42, (short) 250, (short) 142,
                        new PrefixedAddressTask(new StringBuffer().append("tel:").append(phoneNumber).toString(), true), new StartupListener());

                OpenScreenAction action = new OpenScreenAction(confirmWithCall, MainCanvas.ACTION_DEFAULT, new StartupListener());
                this.navigator.scheduleScreen(new MessageDialog((short) 1, (short) 130, (short) 150, (short) 113, action, new ShowHelpAction()));
                return;
            }
            case 6: {
                textCode = 40;
                break;
            }
        }

        this.navigator.scheduleScreen(new MessageDialog((short) 1, (short) textCode, (short) 150, (short) -1, new StartupListener(), null));
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
