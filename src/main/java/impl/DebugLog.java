package impl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

/**
 * Writes log entries as rows of an HTML table into a file.
 */
public final class DebugLog {

    /**
     * Stays -1 until the log file is opened. Entry times are measured from this value.
     */
    private static long startTime = -1;
    private static DebugLog instance = null;
    private static OutputStream output = null;
    private static FileConnection file = null;
    // table rows alternate background color
    private static boolean alternateRow = false;

    /**
     * Creates the singleton on first call. The file is opened only when debug is enabled, the file
     * connection API is present and a target URL is found. Otherwise the instance still exists,
     * but file stays null, so every log call does nothing.
     */
    public static DebugLog getInstance() {
        if (instance == null) {
            instance = new DebugLog();
            // availability of the file connection API is checked with
            // a system property
            String jsr75 = System.getProperty("microedition.io.file.FileConnection.version");
            if (AppConfig.isDebugEnabled() && jsr75 != null) {
                try {
                    // check file name first to make sure that logging was requested
                    String url = null;
                    String platform = System.getProperty("microedition.platform");
                    // Any exception in this block, including one from a missing platform property,
                    // is swallowed by the outer catch and leaves logging off.
                    if (platform.startsWith("Sun")) {
                        url = "file:///root1/photos/corvin.html";
                    } else {
                        MIDlet mainMidlet = MainMIDlet.instance;
                        // Read from the application descriptor. When the property is absent, url
                        // is null and no file is opened.
                        url = mainMidlet.getAppProperty("DebugFileName");
                    }
                    if (url != null) {
                        alternateRow = false;
                        Calendar calendar = Calendar.getInstance();
                        Date date = calendar.getTime();
                        // log timestamps are relative to this moment
                        startTime = date.getTime();
                        // get application version
                        String version = MainMIDlet.instance.getAppProperty("MIDlet-Version");
                        // stringbuffer initialized with header
                        StringBuffer initCapacity = new StringBuffer();
                        // table is kept open, each log entry is added as a row
                        initCapacity.append("<HTML><BODY><tt><table><tr><th>ver:</th><th>");
                        // app version
                        initCapacity.append(version);
                        initCapacity.append("</th><th>");
                        // timestamp
                        initCapacity.append(date.toString());
                        initCapacity.append("</th></tr>");
                        // write header to output
                        byte[] head = initCapacity.toString().getBytes();
                        try {
                            file = (FileConnection) Connector.open(url);
                            // Deleting first makes each run start a new log instead of appending
                            // to an old one.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.create();
                            file.setWritable(true);
                            output = file.openOutputStream();
                            output.write(head);
                            output.flush();
                        } catch (IOException e) {
                            // Rethrown only to reach the outer catch, which ignores it. If open
                            // succeeded but a later step failed, the file is closed and left null,
                            // so log does nothing.
                            if (file != null) {
                                file.close();
                                file = null;
                            }
                            throw e;
                        }

                    }
                } catch (Exception e) {
                }
            }
        }
        return instance;
    }

    /**
     * c must not be null; its class name fills the second column.
     */
    public final void log(String message, Class c, String color) {
        log(message, c.getName(), color);
    }

    /**
     * Static, so it works without an instance, but it writes nothing until getInstance has opened
     * the file. color must not be null.
     */
    public static void log(String message, String classString, String color) {
        // minimum free space required on the file system to write an entry
        final int flushLimit = 2048;
        // Entries stop once free space on the file system falls below 2048 bytes.
        if (file != null && file.availableSize() >= flushLimit) {
            if (output != null) {
                
                // alternate table rows background color
                alternateRow = !alternateRow;
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                // current timestamp
                long millis = date.getTime();
                // table row element open
                StringBuffer htmlMsg;
                if (alternateRow) {
                    htmlMsg = new StringBuffer("<tr bgcolor=#efefef><td>");
                    
                } else {
                    htmlMsg = new StringBuffer("<tr><td>");
                }
                // timestamp (in seconds from startup)
                htmlMsg.append(((float) (millis - startTime)) / 1000);
                htmlMsg.append("</td><td>");
                // class name
                htmlMsg.append(classString);
                htmlMsg.append("</td><td>");
                // color
                htmlMsg.append(color.equalsIgnoreCase("black")? "" : "<font color=");
                htmlMsg.append(color.equalsIgnoreCase("black")? "" : (color + ">"));
                // message
                htmlMsg.append(message);
                htmlMsg.append("</td></tr>");
                // write data to output stream
                String logStr = htmlMsg.toString();
                try {
                    byte[] logMessage = logStr.getBytes();
                    // A failed write is ignored and that entry is lost.
                    output.write(logMessage);
                    output.flush();
                }
                catch (IOException e) {
                }
            
            }
        }
    }
    
}
