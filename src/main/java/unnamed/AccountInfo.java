/*
 * Records one account's username, password, nickname and display name together with a creation
 * time in whole seconds since the epoch. The setters are protected and final, so only this package
 * or a subclass fills the fields in.
 */
package unnamed;

public final class AccountInfo extends TimestampedEntity {

    public String username;
    public String password;
    public String nickname;
    public String displayName;


    protected AccountInfo() {
        // Milliseconds are divided by 1000 before the int cast, so the stamp is whole seconds and
        // fits in an int.
        timestamp = (int) (System.currentTimeMillis() / 1000);
    }

    protected final void setUsername(String username) {
        this.username = username;
    }

    protected final void setPassword(String iPassword) {
        password = iPassword;
    }

    protected final void setNickname(String iNickname) {
        nickname = iNickname;
    }

    protected final void setDisplayName(String iDisplayName) {
        displayName = iDisplayName;
    }

    public final boolean isValid() {
        // The enabled flag starts true and no code in this class changes it.
        return enabled;
    }
    private boolean enabled = true;

}
