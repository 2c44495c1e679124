/*
 * Task that scans the contact list on a worker thread and replaces the screen stack with the
 * result. attach must run before onShow, because onShow uses the canvas it supplies. restart only
 * raises a flag: the scan polls it between contacts and checks it again before anything is shown.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Reads the phone's contact list, keeps contacts that have at least one phone number, sorts them
 * with NameComparator and shows them in a PhoneBookScreen.
 */
public class ContactImporter implements ResettableTask {
	/**
	 * Set by restart and never cleared, so once it is raised this instance shows nothing on any
	 * later onShow.
	 */
	private boolean cancelled;
	private MainCanvas contactsScreen;
	private final ActionListener callback;

	public ContactImporter(ActionListener listener) {
		this.callback = listener;
	}

	public final void restart() {
		cancelled = true;
	}

	public final void onShow() {
		ContactList contactList = null;
		try {
			contactList = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			Enumeration items = contactList.items();
			Vector menuEntries = new Vector();
			// The flag is tested once per contact, so a restart takes effect after the contact
			// being read finishes.
			while (items.hasMoreElements() && !cancelled) {
				Contact contact = (Contact) items.nextElement();
				MenuEntry entry = new MenuEntry();
				int[] fieldIds = contact.getFields();
				for (int i = 0; i < fieldIds.length; i++) {
					readContactField(entry, contact, fieldIds[i]);
				}
				// phoneNumbers stays null when no field 115 was read, and it is empty when that
				// field had no values, so both kinds of contact are dropped.
				boolean hasPhoneNumbers = entry.phoneNumbers != null && entry.phoneNumbers.length > 0;
				if (hasPhoneNumbers) {
					menuEntries.addElement(entry);
				}
			}
			SorterFactory.create().sort(menuEntries, new NameComparator());
			MenuEntry[] sortedEntries = new MenuEntry[menuEntries.size()];
			menuEntries.copyInto(sortedEntries);
			// Checked after sorting, so a restart that arrives during the sort also suppresses the
			// screen.
			if (cancelled) {
				return;
			}
			contactsScreen.clearScreen();
			contactsScreen.push(new PhoneBookScreen(sortedEntries, callback));
		} catch (PIMException e) {
		} catch (SecurityException e) {
			// A SecurityException from opening the list clears the stack and queues a notice in
			// place of the phone book.
			contactsScreen.clearScreen();
			contactsScreen.scheduleScreen(new NoticeDialog((short) 16));
		} finally {
			// The entries hold copies of the names and numbers, so the list is no longer needed.
			if (contactList != null) {
				try {
					contactList.close();
				} catch (PIMException e) {
				}
			}
		}
	}

	/**
	 * Copies one field of the contact into the entry. Field 106 fills fullName, 105 fills
	 * formattedName and 115 fills phoneNumbers and phoneTypes; other ids are ignored.
	 */
	private static void readContactField(MenuEntry entry, Contact contact, int fieldId) {
		int valueCount;
		switch (fieldId) {
			case 106: {
				String[] nameParts = contact.getStringArray(106, 0);
				StringBuffer nameBuffer = new StringBuffer();
				int i = nameParts.length;
				// Walks the parts from the last one to the first and joins the non-empty ones with
				// single spaces, so {"A", null, "B"} gives "B A".
				while (i-- > 0) {
					if (nameParts[i] != null && nameParts[i].length() != 0) {
						if (nameBuffer.length() > 0) {
							nameBuffer.append(" ");
						}
						nameBuffer.append(nameParts[i]);
					}
				}
				entry.fullName = nameBuffer.toString();
				break;
			}
			case 105:
				entry.formattedName = contact.getString(105, 0);
				break;
			case 115: {
				valueCount = contact.countValues(115);
				// At most six numbers are kept, and both arrays take the capped size so phones[i]
				// and types[i] stay paired.
				if (valueCount > 6) {
					valueCount = 6;
				}
				String[] phones = new String[valueCount];
				short[] types = new short[valueCount];
				for (int i = 0; i < valueCount; i++) {
					phones[i] = contact.getString(115, i);
					int attributes = contact.getAttributes(115, i);
					// Bits are tested in the order 8, 512, 16 and the first match wins, so
					// attributes 8|16 give type 46, and a value with none of them gives type 0.
					if ((attributes & 8) != 0) {
						types[i] = 46;
					} else if ((attributes & 512) != 0) {
						types[i] = 48;
					} else if ((attributes & 16) != 0) {
						types[i] = 47;
					} else {
						types[i] = 0;
					}
				}
				entry.phoneNumbers = phones;
				entry.phoneTypes = types;
			}
		}
	}

	/**
	 * Only the canvas is kept; the settings and the session are ignored.
	 */
	public final void attach(MainCanvas canvas, AbstractSettings mode, Session eventHub) {
		this.contactsScreen = canvas;
	}

	public final boolean runsInOwnThread() {
		return true;
	}
}
