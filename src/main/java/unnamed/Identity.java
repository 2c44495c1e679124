package unnamed;

/**
 * What a dial-out request calls: a typed number (text), a contact (group) or an event slot
 * (contact). Exactly one of them is set. DialOutHandler keeps it in timer slot 3 until the
 * server's answer (command 75) or a failure notice arrives.
 */
public final class Identity {
    private final String text;
    private final Buddy group;
    private final Slot contact;

    public Identity(String text) {
        this.text = text;
        this.group = null;
        this.contact = null;
    }

    public Identity(Buddy group) {
        this.text = null;
        this.group = group;
        this.contact = null;
    }

    public Identity(Slot contact) {
        this.text = null;
        this.group = null;
        this.contact = contact;
    }

    public final String getText() {
        return this.text;
    }

    public final Buddy getGroup() {
        return this.group;
    }

    public final Slot getContact() {
        return this.contact;
    }

    /**
     * Whether a dial-out answer (command 75) fits this request. An answer naming a contact id
     * (attribute 72) fits only a request by id (command 81); one carrying a number (attribute 18)
     * fits only a request by number or contact (command 12); a plain access number (attribute
     * 114) fits any request.
     */
    public final boolean matches(Packet packet) {
        if (packet.getInteger(72) != null) {
            return this.contact != null;
        }
        if (packet.getString(18) != null) {
            return this.contact == null;
        }
        return true;
    }

    public final String toString() {
        if (this.text != null) {
            return this.text;
        }
        if (this.group != null) {
            return this.group.toString();
        }
        return String.valueOf(this.contact);
    }
}
