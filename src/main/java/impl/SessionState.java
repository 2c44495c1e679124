/*
 * Keeps one shared record of the current contact, flags and connection state, created lazily by
 * getInstance with SettingsStore.load applied to it. saveState writes seven fields to record 1 of
 * the "DATA" record store in a fixed order that loadState reads back; loadBasicState reads only
 * the first five. setConnected fans a connection change out to Timestamp, ChatManager and
 * EventQueue and delivers an alert queued earlier by setPendingAlertText. The display getters
 * prefer the stored contact over fallback values that are cleared on disconnect.
 */
package impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Timestamp;
import unnamed.MathUtil;
import unnamed.ContactSync;
import unnamed.ChatManager;
import unnamed.SettingsStore;
import unnamed.EventQueue;
import unnamed.AppEvent;
import unnamed.Navigator;

public final class SessionState {

	/**
	 * Empty strings rather than null, both by default and after reset.
	 */
	private String contactName = "";
	private String contactNumber = "";
	private boolean enabled;
	private boolean ready;
	private boolean active;
	private boolean notify = true;
	/**
	 * -1 until set. LocaleStrings.loadLanguage treats this default, or any value outside its class
	 * range, as unset and stores its chosen language index here.
	 */
	private int recordId = -1;
	private boolean connected;
	/**
	 * Returned by getDisplayName and getDisplayNumber when MathUtil.hasText rejects the stored
	 * contact; setConnected(false) sets both to empty strings.
	 */
	private String fallbackName;
	private String fallbackNumber;
	private int retryCount;
	private ContactSync primaryCall;
	private ContactSync secondaryCall;

	private static SessionState instance;
	private boolean pendingRedraw;
	private boolean pendingAlert;
	private String pendingAlertText;

	/**
	 * Private, so getInstance is the only way to get the object, and SettingsStore.load receives
	 * it before any caller does.
	 */
	private SessionState() {
		SettingsStore.load(this);
	}

	public static SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
		}
		return instance;
	}

	/**
	 * True only when the property is exactly "true"; a missing property or any other value, "TRUE"
	 * included, gives false.
	 */
	public static boolean isChatEnabled() {
		String chatProp = ((MIDlet)MainMIDlet.instance).getAppProperty("Chat");
		return chatProp != null && chatProp.equals("true");
	}

	public static boolean isDebugEnabled() {
		String debugProp = ((MIDlet)MainMIDlet.instance).getAppProperty("Debug");
		return debugProp != null && debugProp.equals("true");
	}

	/**
	 * Sets active to true while clearing the contact; ready, notify, recordId and the connection
	 * fields keep their values.
	 */
	public final void reset() {
		contactName = "";
		contactNumber = "";
		enabled = false;
		active = true;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final boolean getEnabled() {
		return enabled;
	}

	public final void setContactNumber(String number) {
		contactNumber = number;
	}

	public final String getContactNumber() {
		return contactNumber;
	}

	public final String getContactName() {
		return contactName;
	}

	public final void setContact(String name, String number, boolean enabledFlag) {
		contactName = name;
		contactNumber = number;
		enabled = enabledFlag;
	}

	public final void markReady() {
		ready = true;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public final boolean getActive() {
		return active;
	}

	public final void setNotify(boolean value) {
		notify = value;
	}

	public final boolean getNotify() {
		return notify;
	}

	public final void setRecordId(int id) {
		recordId = id;
	}

	public final int getRecordId() {
		return recordId;
	}

	/**
	 * The write order here is the record format, and loadState must read the same sequence. The
	 * first save adds the record; later saves overwrite record ID 1. Any exception is caught and
	 * dropped, so the caller gets no sign of failure.
	 */
	public final void saveState() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(contactName);
			dos.writeUTF(contactNumber);
			dos.writeBoolean(enabled);
			dos.writeBoolean(ready);
			dos.writeInt(recordId);
			dos.writeBoolean(active);
			dos.writeBoolean(notify);
			dos.flush();
			byte[] data = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("DATA", true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
			dos.close();
			bos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the fields in saveState's order; a record shorter than that makes the stream throw
	 * EOFException.
	 */
	public final void loadState(DataInputStream dis) throws IOException {
		contactName = dis.readUTF();
		contactNumber = dis.readUTF();
		enabled = dis.readBoolean();
		ready = dis.readBoolean();
		recordId = dis.readInt();
		active = dis.readBoolean();
		notify = dis.readBoolean();
	}

	/**
	 * Reads only the first five fields, leaving active and notify unchanged.
	 */
	public final void loadBasicState(DataInputStream dis) throws IOException {
		contactName = dis.readUTF();
		contactNumber = dis.readUTF();
		enabled = dis.readBoolean();
		ready = dis.readBoolean();
		recordId = dis.readInt();
	}

	/**
	 * On connect, the retry count restarts at 0 and a queued alert is posted once as an AppEvent
	 * with its text, then cleared. On disconnect, the fallback contact and any pending redraw are
	 * dropped. Chat starts or stops only when the Chat property is "true".
	 */
	public final void setConnected(boolean value) {
		connected = value;
		if (connected) {
			retryCount = 0;
			Timestamp.getInstance().onConnect();
			if (isChatEnabled()) {
				ChatManager.getInstance().start();
			}
			if (pendingAlert) {
				pendingAlert = false;
				EventQueue.post(new AppEvent(1, pendingAlertText));
			}
		} else {
			fallbackNumber = "";
			fallbackName = "";
			pendingRedraw = false;
			Timestamp.getInstance().onDisconnect();
			if (isChatEnabled()) {
				ChatManager.getInstance().stop();
			}
		}
	}

	public final boolean getConnected() {
		return connected;
	}

	public final void setFallbackName(String name) {
		fallbackName = name;
	}

	public final String getDisplayName() {
		if (MathUtil.hasText(contactName)) {
			return contactName;
		}
		return fallbackName;
	}

	public final void setFallbackNumber(String number) {
		fallbackNumber = number;
	}

	public final String getDisplayNumber() {
		if (MathUtil.hasText(contactNumber)) {
			return contactNumber;
		}
		return fallbackNumber;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int count) {
		retryCount = count;
	}

	public final void startPrimaryCall(String name, String number) {
		primaryCall = new ContactSync();
		primaryCall.addContact(name, number);
	}

	public final void endPrimaryCall() {
		if (primaryCall != null) {
			primaryCall.removeContact();
			primaryCall = null;
		}
	}

	/**
	 * primaryCall must already be set. When both numbers normalize to the same value, the
	 * primary's exact string is reused; for example "123" and " +123" both become "+123".
	 */
	public final void startSecondaryCall(String name, String number, AppEvent listener) {
		secondaryCall = new ContactSync();
		String normalizedOld = normalizePhone(number);
		String normalizedNew = normalizePhone(primaryCall.getPhoneNumber());
		if (normalizedOld.equals(normalizedNew)) {
			number = primaryCall.getPhoneNumber();
		}
		secondaryCall.addContactWithCallback(name, number, true, listener);
	}

	/**
	 * Removes the secondary contact only when its normalized number differs from the primary's, so
	 * a matching number is left in place; primaryCall must be non-null here.
	 */
	public final void endSecondaryCall() {
		if (secondaryCall != null) {
			String normalizedOld = normalizePhone(secondaryCall.getPhoneNumber());
			String normalizedNew = normalizePhone(primaryCall.getPhoneNumber());
			if (!normalizedOld.equals(normalizedNew)) {
				secondaryCall.removeContact();
			}
			secondaryCall = null;
		}
	}

	/**
	 * Returns "" for null or blank input; otherwise it trims and adds a leading "+" when missing,
	 * so " 0712 " becomes "+0712" and "+44" stays as it is.
	 */
	private static String normalizePhone(String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return "";
		}
		String normalized = phone;
		if (phone != null && phone.length() > 0) {
			normalized = phone.trim();
		}
		if (!normalized.startsWith("+")) {
			normalized = new StringBuffer("+").append(normalized).toString();
		}
		return normalized;
	}

	/**
	 * With areaOnly true and Timestamp shown, it asks Timestamp to refresh and repaints the
	 * current Canvas at once; in every other case it only sets pendingRedraw.
	 */
	public final void requestRepaint(boolean areaOnly) {
		if (!areaOnly || !Timestamp.getInstance().isShown()) {
			pendingRedraw = true;
		} else {
			Timestamp.getInstance().setRefreshNeeded(true);
			((Canvas)Navigator.getCurrent()).repaint();
		}
	}

	/**
	 * Reads and clears the flag in one step, so each requested redraw is reported once.
	 */
	public final boolean consumePendingRedraw() {
		boolean previous = pendingRedraw;
		pendingRedraw = false;
		return previous;
	}

	/**
	 * The alert waits for the next setConnected(true), which posts it and clears the flag.
	 */
	public final void setPendingAlertText(String text) {
		pendingAlert = true;
		pendingAlertText = text;
	}

	public final boolean getPendingAlert() {
		return pendingAlert;
	}

}
