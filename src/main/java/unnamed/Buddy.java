package unnamed;

/**
 * One entry of the contact list (commands 37, 1 and 46). availability is the presence code:
 * 2 online, 3 away, 4 not available, 5 do not disturb, 6 invisible, 7 open to chat, 8 pending
 * authorisation, 9 and 11 blocked, 10 phone number, 99 deleted, 0 unknown. A phone-number
 * contact has no user name; it is known by its call target.
 */
public final class Buddy {
    public final String skypeName;
    public int index;
    public int availability;
    public String fullName;
    public String alias;
    public String homePhone;
    public String mobilePhone;
    public String workPhone;
    public String email;
    public String website = "";
    public int age;
    public int gender;
    private String callTarget;

    public Buddy(String skypeName, int index, int availability) {
        this.skypeName = skypeName == null ? "" : skypeName;
        this.index = index;
        this.availability = availability;
    }

    public final String getSkypeName() {
        return this.skypeName;
    }

    public final int getAvailability() {
        return this.availability;
    }

    protected final void setAvailability(int availability) {
        this.availability = availability;
    }

    protected final void setIndex(int index) {
        this.index = index;
    }

    /**
     * What a call to this contact reaches: the number of a phone-number contact, else the user
     * name.
     */
    public final String getCallTarget() {
        return isPhoneNumberContact() ? this.callTarget : this.skypeName;
    }

    protected final void setCallTarget(String callTarget) {
        this.callTarget = callTarget;
    }

    protected final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    protected final void setAlias(String alias) {
        this.alias = alias;
    }

    protected final void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    protected final void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    protected final void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    protected final void setEmail(String email) {
        this.email = email;
    }

    protected final void setWebsite(String website) {
        this.website = website;
    }

    protected final void setAge(int age) {
        this.age = age;
    }

    protected final void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * True for a phone-number contact: it has no user name, so the store keys it by call target.
     */
    public final boolean isPhoneNumberContact() {
        return this.skypeName.length() == 0;
    }

    /**
     * True while the contact is blocked.
     */
    public final boolean isBlocked() {
        return isBlocked(this.availability);
    }

    static boolean isBlocked(int availability) {
        return availability == 9 || availability == 11;
    }

    /**
     * The alias, else the full name, else the user name, else the call target; never null.
     */
    public final String getDisplayName() {
        if (this.alias != null && this.alias.length() > 0) {
            return this.alias;
        }
        if (this.fullName != null && this.fullName.length() > 0) {
            return this.fullName;
        }
        if (this.skypeName.length() > 0) {
            return this.skypeName;
        }
        return this.callTarget == null ? "" : this.callTarget;
    }

    public final String toString() {
        return isPhoneNumberContact() ? String.valueOf(this.callTarget) : this.skypeName;
    }
}
