/*
 * Stand-in for the "sms" protocol (JSR 120 server mode) that MicroEmulator 2.0.4 lacks.
 * MicroEmulator's Connector.open(url) loads the class org.microemu.cldc.<scheme>.Connection by
 * name, makes one with its no-argument constructor and, as it implements
 * org.microemu.microedition.io.ConnectionImplementation (like MicroEmulator's datagram://
 * protocol), calls openConnection(url, mode, timeouts) on it. So Connector.open("sms://:<port>")
 * ends here.
 *
 * Only server mode "sms://:<port>" is supported: it listens on TCP 127.0.0.1:<port>.
 * Wire format: one UTF-8 text line (ended by '\n', "\r\n" or the end of the TCP connection) is
 * one incoming SMS, its text being the line. A sender may send several lines on one connection
 * or open one connection per message; nothing is sent back. Empty lines are messages too.
 * E.g. from bash: echo hello > /dev/tcp/127.0.0.1/16085
 */
package org.microemu.cldc.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** A received SMS: the sender's address and the text line. */
    public static final class TextLineMessage implements Message {
        private final String address;
        private final String text;

        TextLineMessage(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public String toString() {
            return "SMS from " + address + ": " + text;
        }
    }

    private String url;
    private ServerSocket server;
    /** The sender being read, or null before the first and after each ended sender. */
    private Socket sender;
    private BufferedReader senderLines;
    private volatile boolean closed;

    /**
     * Called by MicroEmulator's Connector with the whole URL, e.g. "sms://:16085". Mode and
     * timeouts change nothing: the connection only receives.
     */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String prefix = "sms://";
        if (!name.startsWith(prefix)) {
            throw new IllegalArgumentException("not an sms URL: " + name);
        }
        String target = name.substring(prefix.length());
        int params = target.indexOf(';');
        if (params >= 0) {
            target = target.substring(0, params);
        }
        if (!target.startsWith(":")) {
            throw new ConnectionNotFoundException("only server mode sms://:<port> is supported: " + name);
        }
        int port;
        try {
            port = Integer.parseInt(target.substring(1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad sms port in " + name);
        }
        Connection connection = new Connection();
        connection.url = name;
        connection.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        return connection;
    }

    public Message receive() throws IOException {
        while (true) {
            if (closed) {
                throw new IOException("connection closed");
            }
            Socket from;
            BufferedReader in;
            synchronized (this) {
                from = sender;
                in = senderLines;
            }
            if (from == null) {
                from = server.accept();
                in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8));
                synchronized (this) {
                    if (closed) {
                        from.close();
                        throw new IOException("connection closed");
                    }
                    sender = from;
                    senderLines = in;
                }
            }
            String line;
            try {
                line = in.readLine();
            } catch (IOException e) {
                if (closed) {
                    throw new IOException("connection closed");
                }
                line = null; // a sender that broke off: wait for the next one
            }
            if (line != null) {
                return new TextLineMessage("tcp://" + from.getInetAddress().getHostAddress() + ":" + from.getPort(), line);
            }
            synchronized (this) {
                from.close();
                sender = null;
                senderLines = null;
            }
        }
    }

    /** Stops listening; a receive() blocked meanwhile ends with an IOException. */
    public void close() throws IOException {
        closed = true;
        synchronized (this) {
            if (sender != null) {
                sender.close();
            }
        }
        if (server != null) {
            server.close();
        }
    }

    public String toString() {
        return "MessageConnection[" + url + "]";
    }
}
