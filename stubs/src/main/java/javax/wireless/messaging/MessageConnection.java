/*
 * Stand-in for javax.wireless.messaging.MessageConnection (JSR 120), which MicroEmulator 2.0.4
 * lacks. Only the members SmsReceiver calls: receive() and close() (from Connection).
 * Connector.open("sms://:<port>") returns one, made by org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    /** Blocks until a message arrives; an IOException when the connection is closed meanwhile. */
    Message receive() throws IOException;
}
