/*
 * Builds a list of GatewayEntry objects from a config string in which the gateways are separated
 * by "&gateway=". The parsed list is then handed to a Persister backed by a ConfigReader.
 */
package unnamed;

import java.util.Vector;

final class GatewayList {
	private Vector gateways = new Vector();

	/**
	 * Creates a ConfigReader but keeps no reference to it. The list stays empty.
	 */
	public GatewayList() {
		new ConfigReader();
	}

	public GatewayList(String config) {
		ConfigReader configReader = new ConfigReader();
		Vector urls;
		// If split returns null, the list stays empty and nothing is persisted.
		if ((urls = StringUtil.split(config, "&gateway=")) == null) {
			return;
		}

		for (int i = 0; i < urls.size(); i++) {
			String url;
			// Null or empty pieces, such as the one before a leading separator, are skipped.
			if ((url = (String) urls.elementAt(i)) != null && url.length() != 0) {
				gateways.addElement(new GatewayEntry(url));
			}
		}

		(new Persister(configReader)).update(gateways, 1);
	}

	/**
	 * Each call returns a new array holding the current entries.
	 */
	public final GatewayEntry[] getGateways() {
		if (gateways == null) {
			return null;
		}

		GatewayEntry[] entries = new GatewayEntry[gateways.size()];
		gateways.copyInto(entries);
		return entries;
	}
}
