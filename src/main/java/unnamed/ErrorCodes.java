package unnamed;

import java.util.Hashtable;

/**
 * Protocol tables: the error codes (attribute 98) that do not end a session, and the names used
 * when packets are dumped.
 */
public final class ErrorCodes {

    /**
     * Error codes passed on to the listener once logged in (ProtocolHandler.handleServerNotice);
     * any other code ends the session.
     */
    static final int[] nonFatalCodes = {6, 9, 10, 18, 67, 83, 87};

    // Attribute names by key
    static final Hashtable KEY_NAMES = new Hashtable();

    // Command names by the value of attribute 5
    static final Hashtable VALUE_NAMES = new Hashtable();

    static {
        KEY_NAMES.put(new Integer(5), "COMMAND");
        KEY_NAMES.put(new Integer(8), "USERNAME");
        KEY_NAMES.put(new Integer(61), "SESSIONID");
        KEY_NAMES.put(new Integer(64), "PASSWORD");
        KEY_NAMES.put(new Integer(98), "ERRORCODE");
        KEY_NAMES.put(new Integer(99), "ERRORTEXT");
        KEY_NAMES.put(new Integer(124), "LOGOUTREASON");
        KEY_NAMES.put(new Integer(133), "HELPURL");

        VALUE_NAMES.put(new Integer(4), "GET_CREDITBALANCE");
        VALUE_NAMES.put(new Integer(12), "PLACECALL");
        VALUE_NAMES.put(new Integer(24), "CALLSETUP");
        VALUE_NAMES.put(new Integer(27), "ERROR");
        VALUE_NAMES.put(new Integer(28), "LOGIN");
        VALUE_NAMES.put(new Integer(29), "REGISTERUSER");
        VALUE_NAMES.put(new Integer(31), "SETPROFILEDATA");
        VALUE_NAMES.put(new Integer(35), "LOGOUT");
        VALUE_NAMES.put(new Integer(36), "BUDDYLIST_REFRESH");
        VALUE_NAMES.put(new Integer(45), "GET_CONTACT_PROPERTIES");
        VALUE_NAMES.put(new Integer(49), "SEARCH_CONTACTS");
        VALUE_NAMES.put(new Integer(73), "LOGGEDIN");
        VALUE_NAMES.put(new Integer(74), "LOGGEDOUT");
        VALUE_NAMES.put(new Integer(81), "LISTENVOICEMAIL");
    }
}
