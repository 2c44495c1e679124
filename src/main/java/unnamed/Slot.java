/*
 * A TimestampedEntity with a settable index that always reports itself valid; toString returns
 * null.
 */
package unnamed;

public final class Slot extends TimestampedEntity {

    int index = 0;

    private boolean active = true;

    protected final void setIndex(int n) {
        this.index = n;
    }

    public final String toString() {
        return null;
    }

    public final boolean isValid() {
        return this.active;
    }
}
