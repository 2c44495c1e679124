/*
 * One typed key/value field of a Packet that can serialize itself and print itself for debugging.
 * write emits the type byte, the key as a varint, then a payload chosen by the type: a varint for
 * int and long, raw bytes for an address, UTF-8 bytes ended by a zero byte for a string,
 * length-prefixed bytes for binary, a nested Packet's bytes for a container, and a count-prefixed
 * varint list for an int array. dump prints the key and type through name tables and recurses into
 * nested packets one indent level deeper.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public final class Attribute {

  private int key;
  private int type;
  private Object value;
  
  /**
   * Maps type codes to printable names for dump; an unknown code is printed as its number.
   */
  private static Hashtable TYPE_NAMES;
  
  static {
    TYPE_NAMES = new Hashtable();
    TYPE_NAMES.put(new Integer(0), "INT32");
    TYPE_NAMES.put(new Integer(1), "INT64");
    TYPE_NAMES.put(new Integer(2), "ADDRESS");
    TYPE_NAMES.put(new Integer(3), "STRING");
    TYPE_NAMES.put(new Integer(4), "BINARY");
    TYPE_NAMES.put(new Integer(5), "CONTAINER");
    TYPE_NAMES.put(new Integer(6), "INTARRAY");
  }
  
  public Attribute(int k, int t, Object v) {
    key = k;
    type = t;
    value = v;
  }
  
  public final int getKey() {
    return key;
  }

  public final Object getValue() {
    return value;
  }
  
  /**
   * Throws ClassCastException unless the value is an Integer, as type 0 attributes built by Packet
   * parsing hold.
   */
  public final int getIntValue() {
    return ((Integer) value).intValue();
  }
  
  public final String getStringValue() {
    return (String) value;
  }
  
  public final Packet getPacketValue() {
    return (Packet) value;
  }
  
  public final String toString() {
    return super.toString();
  }
  
  public final void dump(StringBuffer buffer, int indent) {
    Object keyName = ErrorCodes.KEY_NAMES.get(new Integer(key));
    Object typeName = TYPE_NAMES.get(new Integer(type));
    Packet.indent(buffer, indent);
    buffer.append('+').append(indent).append(" Attr(key=").append(keyName == null? String.valueOf(key) : keyName).append("; type=")
        .append(typeName == null? String.valueOf(type) : typeName).append("; value=");
    if (value instanceof Packet)
      ((Packet) value).dump(buffer, indent + 1);
    else if (key == 5) {
      // Key 5 values are looked up in a value-name table and are printed raw when no name is
      // found.
      Object valueName = ErrorCodes.VALUE_NAMES.get(value);
      buffer.append(valueName == null? value : valueName);
    } else if (key == 64) { // password
      // Key 64 prints one asterisk per character, so the text itself never reaches the dump.
      int l = ((String)value).length();
      while (l-- > 0)
        buffer.append('*');
    } else if (type == 2) // address
      buffer.append(MessageNotice.toAddressString((byte[])value));
    else if (type == 6) // int-array
      buffer.append((String)null);
    else if (type == 4) { // binary
      if (key == 67) {
        if (((byte[])value).length > 32) {
          byte[] b = new byte[32];
          System.arraycopy(value, 0, b, 0, 32);
          buffer.append((String)null).append("...");
        } else {
          buffer.append((String)null);
        }
      } else {
        buffer.append((String)null);
      }
    }
    else
      buffer.append(value);
    buffer.append(")\n");
  }

  public final void write(OutputStream os) throws IOException {
    os.write(type);
    writeVarInt(key, os);
    switch (type) {
    default:
      break;

    case 0: // '\0'
      writeVarInt(getIntValue(), os);
      break;

    case 1: // '\001'
      // Uses the same 7-bit, lowest-group-first encoding as writeVarInt, but the loop only runs
      // while the value exceeds 127.
      long l;
      for (l = ((Long)value).longValue(); l > 127L; l >>= 7)
        os.write((byte)(int)(l & 127L | 128L));
      os.write((byte)(int)l);
      break;

    case 2: // '\002'
      os.write((byte[])value);
      break;

    case 3: // '\003'
      os.write(((String)value).getBytes("UTF-8"));
      os.write(0);
      break;

    case 4: // '\004'
      byte[] buf = (byte[])value;
      writeVarInt(buf.length, os);
      os.write(buf);
      break;

    case 5: // '\005'
      os.write(((Packet)value).toBytes());
      break;

    case 6: // '\006'
      int[] ints = (int[])value;
      writeVarInt(ints.length, os);
      for (int i = 0; i < ints.length; i++)
        writeVarInt(ints[i], os);

      break;
    }
  }

  /**
   * Writes 7 bits per byte, lowest group first, and sets the high bit on every byte but the last.
   * For 300 it writes 172 (44 with the high bit set) and then 2, which Packet.readVarInt turns
   * back into 300.
   */
  protected final static void writeVarInt(int value, OutputStream os) throws IOException {
    for (; varIntContinuation(value) > 0; value = varIntContinuation(value))
      os.write((byte)(value & 127 | 128));
    os.write((byte)value);
  }
  
  /**
   * Shifts right by 7 and, for a negative value, masks to the low 25 bits, which matches an
   * unsigned shift. This lets a negative value reach zero, so it is written in five bytes; -1
   * gives 33554431.
   */
  private final static int varIntContinuation(int value) {
    value >>= 7;
    if (value < 0)
      value &= 33554431;
    return value;
  }

}
