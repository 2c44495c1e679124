/*
 * Stand-in for javax.microedition.pim.PIMException (JSR 75), which MicroEmulator 2.0.4 lacks.
 * Written for the program's callers only (ContactImporter, GatewayContactManager).
 */
package javax.microedition.pim;

/** Thrown when the phone book cannot be read, written or used in the asked way. */
public class PIMException extends Exception {

    public PIMException() {
        super();
    }

    public PIMException(String message) {
        super(message);
    }
}
