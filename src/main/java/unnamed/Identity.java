package unnamed;

/**
 * What a dial-out request calls: a typed number (text), a buddy or an event slot. Exactly one
 * of them is set. DialOutHandler keeps it in timer slot 3 until the server's answer (command 75)
 * or a failure notice arrives.
 */
public final class Identity {
    private final String text;
    private final Buddy buddy;
    private final Slot slot;

    public Identity(String text) {
        this.text = text;
        this.buddy = null;
        this.slot = null;
    }

    public Identity(Buddy buddy) {
        this.text = null;
        this.buddy = buddy;
        this.slot = null;
    }

    public Identity(Slot slot) {
        this.text = null;
        this.buddy = null;
        this.slot = slot;
    }

    public final String getText() {
        return this.text;
    }

    public final Buddy getBuddy() {
        return this.buddy;
    }

    public final Slot getSlot() {
        return this.slot;
    }

    /**
     * Whether a dial-out answer (command 75) fits this request. An answer naming a slot id
     * (attribute 72) fits only a request by id (command 81); one carrying a number (attribute 18)
     * fits only a request by number or buddy (command 12); a plain access number (attribute
     * 114) fits any request.
     */
    public final boolean matches(Packet packet) {
        if (packet.getInteger(72) != null) {
            return this.slot != null;
        }
        if (packet.getString(18) != null) {
            return this.slot == null;
        }
        return true;
    }

    public final String toString() {
        if (this.text != null) {
            return this.text;
        }
        if (this.buddy != null) {
            return this.buddy.toString();
        }
        return String.valueOf(this.slot);
    }
}
