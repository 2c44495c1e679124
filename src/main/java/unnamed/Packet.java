/*
 * Holds an ordered list of Attributes with a type code, plus a free value slot and a state flag,
 * and converts it to and from a binary form. toBytes writes marker byte 65, the attribute count as
 * a varint, then each attribute through Attribute.write. parse checks the marker, reads the count
 * and decodes each attribute by its type byte, recursing for containers. Lookups scan the list by
 * key and cast the found value to the requested type.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class Packet {
  
  private int type = 0;
  private Vector attributes;
  
  /**
   * Sentinel initial value, so a value that was never set can be told apart from one set to null.
   */
  protected final static Object NOT_SET = new Object();
  
  private Object value = NOT_SET;
  /**
   * Stays -1 until markDone sets it to 7.
   */
  private int state = -1;
  
  public Packet(int type) {
    attributes = new Vector();
    this.type = type;
  }
  
  public Packet(int cnt, int type) {
    attributes = new Vector(cnt);
    this.type = type;
  }
  
  public Packet() {
    attributes = new Vector(5, 1);
    type = 2;
  }
  
  public final void setValue(Object newValue) {
    value = newValue;
  }
  
  public final void markDone() {
    state = 7;
  }
  
  public final Object getValue() {
    return value;
  }
  
  public final int getState() {
    return state;
  }
  
  public final Packet addAttribute(Attribute a) {
    attributes.addElement(a);
    return this;
  }
  
  public final Vector getAttributes() {
    return attributes;
  }
  
  public final Enumeration enumerateAttributes() {
    return attributes.elements();
  }
  
  /**
   * Linear scan: with duplicate keys the first match wins, and an absent key gives null. The typed
   * getters below cast this result and throw ClassCastException when the stored type differs.
   */
  protected final Object findAttribute(int i) {
    for (int j = 0; j < attributes.size(); j++)
      if (((Attribute)attributes.elementAt(j)).getKey() == i)
        return ((Attribute)attributes.elementAt(j)).getValue();
    return null;
  }
    
  public final Integer getInteger(int i) {
    return (Integer) findAttribute(i);
  }
  
  public final String getString(int i) {
    return (String) findAttribute(i);
  }
  
  public final byte[] getBytes(int i) {
    return (byte[])findAttribute(i);
  }
  
  public final int[] getIntArray(int i) {
    return (int[])findAttribute(i);
  }
  
  public final Packet getPacket(int i) {
    return (Packet)findAttribute(i);
  }

  public final String toString() {
    StringBuffer sb = new StringBuffer();
    dump(sb, 0);
    return sb.toString();
  }

  /**
   * Attributes are printed at the same level as the packet; nested packets inside them go one tab
   * deeper.
   */
  protected final void dump(StringBuffer sb, int i) {
    sb.append('\n');
    indent(sb, i);
    sb.append('+').append(i).append(" Packet start\n");
    for (int j = 0; j < attributes.size(); j++)
      ((Attribute)attributes.elementAt(j)).dump(sb, i);
    indent(sb, i);
    sb.append('+').append(i).append(" Packet end");
  }

  protected final static void indent(StringBuffer sb, int i) {
    for (int j = 0; j < i; j++)
      sb.append('\t');
  }
  
  public final byte[] toBytes() throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    os.write(65);
    Attribute.writeVarInt(attributes.size(), os);
    for (int i = 0; i < attributes.size(); i++)
      ((Attribute)attributes.elementAt(i)).write(os);
    return os.toByteArray();
  }
  
  public static Packet parse(byte data[], int i) throws IOException {
    return parseFrom(new ByteArrayInputStream(data), i);
  }
  
  private static Packet parseFrom(InputStream is, int i) throws IOException {
    Object obj = null;
    if (is.read() != 65)
      throw new IOException((String) null);
    int count = readVarInt(is);
    // A count larger than the remaining bytes is rejected, since each attribute needs at least one
    // byte; this stops a corrupt count from sizing a huge Vector.
    if (count < 0 || count > is.available())
      throw new IOException((String) null);
    Packet packet = new Packet(count, i);
    for (int k = 0; k < count; k++) {
      int attrType = is.read();
      int attrKey = readVarInt(is);
      switch(attrType) {
      case 0:
        obj = new Integer(readVarInt(is));
        break;
      case 1:
        obj = new Long(readVarLong(is));
        break;
      case 2:
        // Addresses have a fixed six-byte payload with no length prefix.
        obj = new byte[6];
        if (is.read((byte[])obj) == -1)
          throw new IOException((String) null);
        break;
      case 3:
        obj = readString(is);
        break;
      case 4:
        int length;
        if ((length = readVarInt(is)) > is.available() || length < 0)
          throw new IOException((String) null);
        obj = new byte[length];
        is.read((byte[])obj);
        break;
      case 5:
        // Nested packets are always built with type 0, whatever type the caller passed for the
        // outer packet.
        obj = parseFrom(is, 0);
        break;
      case 6:
        obj = readIntArray(is);
        break;
      default:
        break;
      }
      packet.addAttribute(new Attribute(attrKey, attrType, obj));
    }
    return packet;
  }

  /**
   * Reads bytes up to a zero terminator and decodes them as UTF-8, growing the buffer by 100 bytes
   * whenever it is full; if decoding throws, it returns an empty string.
   */
  private final static String readString(InputStream is) throws IOException {
    byte b = readByte(is);
    if (b == 0)
      return "";
    int i = 0;
    byte[] buf = new byte[100];
    while (b != 0) {
      if (b <= -12 && b >= -16) {
        // four-byte sequence: skipped and replaced by '?'
        is.read();
        is.read();
        is.read();
        b = 63;
      } else if (b == -52 || b == -51) {
        // two-byte sequence; combining marks are replaced by '?'
        int j = (b & 0xff) << 8 | readByte(is) & 0xff;
        // The rejected range 52352 to 52655 covers the byte pairs 0xCC80 to 0xCDAF. For example,
        // 0xCC followed by 0x81 gives 52353 and becomes '?', while pairs outside the range are
        // copied as two bytes.
        if (j < 52352 || j > 52655) {
          // Checks for two free slots, since both bytes of the pair are stored before the next
          // check.
          if (i >= buf.length - 1) {
            byte[] grown = new byte[buf.length + 100];
            System.arraycopy(buf, 0, grown, 0, buf.length);
            buf = grown;
          }
          buf[i] = ((byte)(j >> 8));
          buf[++i] = ((byte)j);
          b = readByte(is);
          i++;
          continue;
        }
        b = 63;
      }
      if (i == buf.length) {
        byte[] grown = new byte[buf.length + 100];
        System.arraycopy(buf, 0, grown, 0, buf.length);
        buf = grown;
      }
      buf[i] = b;
      b = readByte(is);
      i++;
    }
      try {
        return new String(buf, 0, i, "UTF-8");
      } catch (Exception e) {
      }
    return "";
  }
  
  private final static byte readByte(InputStream is) throws IOException {
    int i;
    // The end of the stream raises IOException instead of returning -1, so a truncated packet
    // fails rather than being decoded as data.
    if ((i = is.read()) == -1)
      throw new IOException((String) null);
    else
      return (byte)i;
  }

  /**
   * Reverses writeVarInt: each byte with the high bit set adds its low 7 bits at the next shift,
   * and the first byte without it ends the value. For the bytes 172 then 2, this gives 44 + (2 <<
   * 7) = 300.
   */
  private final static int readVarInt(InputStream is) throws IOException {
    int i = 0;
    int j = 0;
    byte b;
    for (b = readByte(is); (b & 0x80) > 0; b = readByte(is)) {
      i += (b & 0x7f) << j;
      j += 7;
    }
    return i + (b << j);
  }

  /**
   * Uses the same scheme as readVarInt with a long accumulator, so groups beyond 32 bits are kept.
   */
  private final static long readVarLong(InputStream is) throws IOException {
    long l = 0L;
    int i = 0;
    byte b;
    for (b = readByte(is); (b & 0x80) > 0; b = readByte(is)) {
      l += (long)(b & 0x7f) << i;
      i += 7;
    }
    return l + ((long)b << i);
  }

  private final static int[] readIntArray(InputStream is) throws IOException {
    int i = readVarInt(is);
    // Uses the same bound as the attribute count: more entries than remaining bytes cannot be
    // valid.
    if (i < 0 || i > is.available())
      throw new IOException((String) null);
    int[] values = new int[i];
    for (int k = 0; k < i; k++)
      values[k] = readVarInt(is);
    return values;
  }
  
  public final int getType() {
    return type;
  }
  
}
