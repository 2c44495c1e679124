/*
 * Stores an immutable description of a purchase along with a flag that deactivate can only turn
 * off. Both constructors mark the record active.
 */
package unnamed;

public final class PurchaseRecord {
	private byte type = 0;
	private String name = "";
	private String description = "";
	private String productId = "";
	private long expiry = 0L;
	private boolean active = false;

	/**
	 * The expiryPhone value becomes the expiry returned by getExpiry.
	 */
	PurchaseRecord(byte type, String name, String productId, long expiryPhone) {
		this.type = type;
		this.name = name;
		this.productId = productId;
		this.expiry = expiryPhone;
		this.active = true;
	}

	/**
	 * shortName is stored as description, which getDisplayName prefers over name.
	 */
	PurchaseRecord(byte type, String name, String shortName, String productId, long expiryPhone) {
		this(type, name, productId, expiryPhone);
		this.description = shortName;
	}

	public final byte getType() {
		return this.type;
	}

	/**
	 * Falls back to name when description is null or empty.
	 */
	public final String getDisplayName() {
		if (this.description != null && this.description.length() > 0) {
			return this.description;
		}

		return this.name;
	}

	public final String getExtra() {
		return this.productId;
	}

	public final long getExpiry() {
		return this.expiry;
	}

	public final void deactivate() {
		this.active = false;
	}

	public final boolean isActive() {
		return this.active;
	}
}
