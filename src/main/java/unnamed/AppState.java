/*
 * Holds the application's shared state. The product list, session, store cache and store id are
 * static and live for the whole process, while version and currency belong to the single instance
 * from getInstance. The product list, store cache and session are created lazily by their getters.
 * reset discards those three objects and restores the instance defaults.
 */
package unnamed;

final class AppState {
	private static ProductList productList = null;
	private static Session session = null;
	private static StoreCache storeCache = null;
	private static String storeId = null;
	private static AppState instance = null;
	private String version = "0.0";
	private String currency = "EUR";

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}

		return instance;
	}

	private AppState() {
	}

	/**
	 * Does not create a session: getSession must already have run, or session is still null here.
	 */
	static SessionData getSessionData() {
		return session.getData();
	}

	static boolean isSessionActive() {
		if (session == null) {
			return false;
		}

		return session.isActive();
	}

	static ProductList copyProductList() {
		return getProductList().copy();
	}

	static ProductList getProductList() {
		if (productList == null) {
			productList = new ProductList();
		}

		return productList;
	}

	static void setProductList(ProductList productList) {
		AppState.productList = productList;
	}

	/**
	 * Goes through getStore, so the first lookup also builds the cache, keyed by the current
	 * storeId.
	 */
	static StoreCache findStore() {
		return getStore().lookup(storeId);
	}

	/**
	 * The cache keeps the storeId it was built with. A later setStoreId has no effect on it until
	 * reset clears storeCache.
	 */
	static StoreCache getStore() {
		if (storeCache == null) {
			storeCache = new StoreCache(storeId);
		}

		return storeCache;
	}

	/**
	 * Entries are dropped, not buffered, until getStore has created the cache.
	 */
	static void appendLog(String logEntry) {
		if (storeCache != null) {
			storeCache.append(logEntry);
		}
	}

	static Session getSession() {
		if (session == null) {
			session = new Session();
		}

		return session;
	}

	static void setStoreId(String storeId) {
		AppState.storeId = storeId;
	}

	static String getStoreId() {
		return storeId;
	}

	final void setVersion(String version) {
		this.version = version;
	}

	final void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * storeId is left as it is, so the next getStore rebuilds the cache for the same store.
	 */
	final void reset() {
		productList = null;
		session = null;
		storeCache = null;
		version = "0.0";
		currency = "EUR";
	}

	final String getVersion() {
		return version;
	}

	final String getCurrency() {
		return currency;
	}
}
