package server;

import unnamed.Attribute;
import unnamed.Packet;

/**
 * Builds packets with the client's own Packet/Attribute classes. Null strings and arrays are left
 * out, as the client's encoder cannot write them.
 */
final class Msg {

    static final int INT32 = 0;
    static final int INT64 = 1;
    static final int ADDRESS = 2;
    static final int STRING = 3;
    static final int BINARY = 4;
    static final int CONTAINER = 5;
    static final int INTARRAY = 6;

    private final Packet packet = new Packet(2);

    /** A command packet: attribute 5 holds the code. */
    Msg(int code) {
        i(5, code);
    }

    /** A container without a command code. */
    private Msg() {
    }

    static Msg list() {
        return new Msg();
    }

    Msg i(int key, int value) {
        packet.addAttribute(new Attribute(key, INT32, Integer.valueOf(value)));
        return this;
    }

    Msg s(int key, String value) {
        if (value != null) {
            packet.addAttribute(new Attribute(key, STRING, value));
        }
        return this;
    }

    Msg b(int key, byte[] value) {
        if (value != null) {
            packet.addAttribute(new Attribute(key, BINARY, value));
        }
        return this;
    }

    Msg ia(int key, int[] value) {
        if (value != null) {
            packet.addAttribute(new Attribute(key, INTARRAY, value));
        }
        return this;
    }

    Msg c(int key, Msg value) {
        packet.addAttribute(new Attribute(key, CONTAINER, value.packet));
        return this;
    }

    Msg c(int key, Packet value) {
        packet.addAttribute(new Attribute(key, CONTAINER, value));
        return this;
    }

    Msg a(int key, byte[] address) {
        packet.addAttribute(new Attribute(key, ADDRESS, address));
        return this;
    }

    int size() {
        return packet.getAttributes().size();
    }

    Packet packet() {
        return packet;
    }
}
