/*
 * Holds one message's fields, stamped at construction with the current time in whole seconds and
 * replaceable through setTimestamp.
 */
package unnamed;

public final class BaseMessage
{
	public int timestamp;
	public int code;
	public String name;
	public String value;
	public String title;
	public String extra;

	String nameOverride;

	protected BaseMessage()
	{
	 	this.timestamp = 0;
	 	// Milliseconds are divided by 1000 before the int cast, e.g. 1,700,000,000,500 ms becomes
	 	// 1,700,000,000 s, which fits in an int.
	 	this.timestamp = ((int)(System.currentTimeMillis() / 1000L));
	}

	protected final void setTitle(String title)
	{
		this.title = title;
	}
  
	protected final void setNameOverride(String nameOverride)
	{
		this.nameOverride = nameOverride;
	}
  
	protected final void setValue(String value)
	{
		this.value = value;
	}

	public final int getCode()
	{
		return code;
	}
	
	/**
	 * The short code is widened and stored as an int, so getCode returns the same number.
	 */
	protected final void setCode(short code)
	{
		this.code = code;
	}

	protected final void setName(String name)
	{
		this.name = name;
	}

	public final int getTimestamp()
	{
		return timestamp;
	}

	protected final void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}

	public final String toString()
	{
		return null;
	}
	
	public final String getName()
	{
		// A null or empty override falls back to name, so setting the override to "" restores the
		// plain name.
		if ((nameOverride != null) && (nameOverride.length() > 0))
		{
			return nameOverride;
		}

		return name;
	}
}
