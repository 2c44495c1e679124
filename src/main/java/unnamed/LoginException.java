/*
 * Carries a login failure: a reason code, a last-result value, whether the user was registering or
 * reconnecting, and optional extra parameters. The shorter constructors chain down, passing null
 * for the message or the parameters where they lack them. toString puts every field into one line
 * for logs.
 */
package unnamed;

import java.util.Hashtable;

public final class LoginException extends Exception
{

	public LoginException(String s, int i, int j, boolean registering, boolean reconnecting, Hashtable hashtable)
	{
	    super(s);
	    reason = i;
	    lastResult = j;
	    registeringUser = registering;
	    reconnectingAttempt = reconnecting;
	    optParams = hashtable;
	}

	/**
	 * lastResult is not set here, so it keeps the int default of 0. This is the case for every
	 * constructor except the first.
	 */
	public LoginException(String s, int i, boolean registering, boolean reconnecting, Hashtable hashtable)
	{
	    super(s);
	    reason = i;
	    registeringUser = registering;
	    reconnectingAttempt = reconnecting;
	    optParams = hashtable;
	}

	public LoginException(String s, int i, boolean registering, boolean reconnecting)
	{
	    this(s, i, registering, reconnecting, null);
	}

	public LoginException(int i, boolean registering, boolean reconnecting)
	{
	    this(null, i, registering, reconnecting, null);
	}

	public final String toString()
	{
	    // A null optParams or message shows up as the text "null" in the string.
	    return (new StringBuffer()).append("reason=").append(reason).append("; lr=").append(lastResult).append("; registeringUser=").append(registeringUser).append("; reconnectingAttempt=").append(reconnectingAttempt).append("; optParams=").append(optParams).append("; message=").append(getMessage()).toString();
	}

	final int reason;
	int lastResult;
	final boolean registeringUser;
	final boolean reconnectingAttempt;
	Hashtable optParams;
}
