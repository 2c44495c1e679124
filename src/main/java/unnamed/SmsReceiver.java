/*
 * Background thread that opens an SMS server connection on the given port and, for each message
 * received, tells the owner about a missed event and asks it to refresh; the message itself is
 * discarded. If opening fails, connection stays null and the thread ends at once. stopReceiving
 * clears the flag and closes the connection, and the loop ends on the next flag check or
 * IOException from receive.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

public class SmsReceiver extends Thread {

    private final String port;

    private volatile boolean running = true;
    private final MainCanvas owner;
    private MessageConnection connection;

    public SmsReceiver(MainCanvas owner, String port) {
        this.owner = owner;
        this.port = port;
    }

    public void run() {
        String url = "sms://:" + this.port;
        try {
            this.connection = (MessageConnection) Connector.open(url);
        } catch (IOException e) {
        }
        while (this.running && this.connection != null) {
            try {
                this.connection.receive();
                this.owner.notifyMissedEvent();
                this.owner.refreshIfStale();
            } catch (IOException e2) {
                break;
            }
        }
    }

    public final void stopReceiving() {
        this.running = false;
        try {
            if (this.connection != null) this.connection.close();
        } catch (IOException e) {
        }
    }
}
