/*
 * Callback that takes an integer event code and an object; DialOutHandler implements it.
 */
package unnamed;

public interface DialEventListener {
    void handleEvent(int i, Object obj);
}
