package unnamed;

/**
 * One phone-book contact as ContactImporter reads it: names and phone numbers, each number with
 * its type code (46 home, 48 work, 47 mobile, 0 other).
 */
public final class MenuEntry {
    public String fullName;
    public String formattedName;
    public String[] phoneNumbers;
    public short[] phoneTypes;

    /**
     * The formatted name when the phone book has one, else the name joined from its parts, else
     * the first number.
     */
    public final String getTitle() {
        if (this.formattedName != null && this.formattedName.length() > 0) {
            return this.formattedName;
        }
        if (this.fullName != null && this.fullName.length() > 0) {
            return this.fullName;
        }
        if (this.phoneNumbers != null && this.phoneNumbers.length > 0) {
            return this.phoneNumbers[0];
        }
        return null;
    }

    public final int getPhoneCount() {
        return this.phoneNumbers == null ? 0 : this.phoneNumbers.length;
    }

    public final String toString() {
        return getTitle();
    }
}
