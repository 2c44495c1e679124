/*
 * Reads and writes the client's persistent values in an AbstractSettings store, each under a fixed
 * byte key: 0 login name, 1 client token, 2 last host, 3 signed server key, 4 session exponent, 5
 * connection type, 7 generated key, 8 saved data, 9 its name, 11 a flag, and 13 and 14 byte
 * counters. Host lists and key tables come from ServerSettings instead. Every write catches
 * StorageFullException and returns normally, so callers get no sign that a write failed.
 */
package unnamed;

import java.util.Random;

public class SavedDataStore
{
	private AbstractSettings store;
	private ServerSettings session;

	private SavedDataStore() {}
	
	protected SavedDataStore(AbstractSettings store, ServerSettings session)
	{
		this.store = store;
		this.session = session;
	}

	protected final String getLastHost()
	{
		return store.readString((byte)2, null);
	}

	protected final int getConnectionType()
	{
		// Stored as a byte with a default of 0, then widened to int.
		return store.readByte((byte)5, (byte)0);
	}

	protected final void setLastHost(String str)
	{
		try
		{
			store.writeString((byte)2, str);
		} catch (StorageFullException ex)
		{
		}
	}

	protected final byte[] getSignedServerKey()
	{
		return store.readBytes((byte)3);
	}

	protected final void setSignedServerKey(byte[] value)
	{
		try
		{
			store.writeBytes((byte)3, value);
		} catch (StorageFullException ex)
		{
		}
	}

	protected final void setSessionExponent(byte[] value)
	{
		try
		{
			store.writeBytes((byte)4, value);
		} catch (StorageFullException ex)
		{
		}
	}

	protected final byte[] getSessionExponent()
	{
		return store.readBytes((byte)4);
	}

	protected final boolean hasFlag()
	{
		// Defaults to true while key 11 has never been written.
		return store.readBoolean((byte)11, true);
	}

	protected final byte[] getOrCreateKey()
	{
		byte[] encodedKey;
		// The key is made only when none is stored: the eight bytes of a random long are saved
		// lowest byte first, e.g. a long of 258 gives 2, 1, 0, 0, 0, 0, 0, 0. If saving fails, the
		// bytes are still returned, but a later call generates and returns new ones.
		if ((encodedKey = store.readBytes((byte)7)) == null)
		{
			final long key = new Random().nextLong();
			encodedKey = new byte[8];
			for (int i = 0; i < 8; ++i)
			{
				encodedKey[i] = (byte)(key >>> (i << 3));
			}

			try
			{
				store.writeBytes((byte)7, encodedKey);
			}
			catch (StorageFullException e)
			{

			}
		}

		return encodedKey;
	}

	protected final byte[] getSavedData()
	{
		return store.readBytes((byte)8);
	}

	protected final String getLoginName()
	{
		return store.readString((byte)0, null);
	}
	
	protected final void setLoginName(String str)
	{
		try
		{
			store.writeString((byte)0,str);
		} catch (StorageFullException ex)
		{
		}
	}
  
	protected final String getClientToken()
	{
		return store.readString((byte)1, null);
	}
	
	protected final int getReceivedByteCount()
	{
		return store.readInt((byte)13, 0);
	}

	protected final int getSentByteCount()
	{
		return store.readInt((byte)14, 0);
	}

	/**
	 * Both counters default to 0 when never written, and the setters overwrite rather than add.
	 */
	protected final void setReceivedByteCount(int val)
	{
		try
		{
			store.writeInt((byte)13,val);
		} catch (StorageFullException ex)
		{
		}
	}
	protected final void setSentByteCount(int val)
	{
		try
		{
			store.writeInt((byte)14,val);
		} catch (StorageFullException ex)
		{
		}
	}

	protected final String[] getHosts()
	{
    		return session.getHosts();
  	}
  
	protected final byte[] getKeyTableA()
	{
		return session.getKeyTableA();
	}

	protected final byte[] getKeyTableB()
	{
		return session.getKeyTableB();
	}

	protected final void saveData(String name, byte[] data)
	{
		try
		{
			// The name is written before the data, so if the data write fails, the name written
			// here stays in the store.
			store.writeString((byte)9,name);
			store.writeBytes((byte)8,data);
		} catch (StorageFullException ex)
		{
		}
	}
}
