/*
 * Base for entities stamped at creation with a serial from a static counter, an empty label and
 * description, and the creation time in whole seconds.
 */
package unnamed;

public abstract class TimestampedEntity {
    private static int serialCounter = 0;
	public int serial;
	public String label;
    public String description;
    public int timestamp = (int) (System.currentTimeMillis() / 1000L);

    protected TimestampedEntity() {
        this.serial = serialCounter++;
        this.label = "";
        this.description = "";
    }

    public abstract boolean isValid();

    public final int getTimestamp() {
        return this.timestamp;
    }

    protected final void setTimestamp(final int timestamp) {
        this.timestamp = timestamp;
    }
}
