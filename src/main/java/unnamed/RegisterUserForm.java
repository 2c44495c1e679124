/*
 * Registers a new user from stored settings and turns the session's answers into navigation.
 * attach must come first, then onShow reads the four stored values and calls registerUser.
 * notifyChange maps each failure code to a notice dialog, in some cases with a form pushed first.
 * notifyProperties handles success. restart sets submitted, which silences both callbacks except
 * for code 1000.
 */
package unnamed;

import java.util.Hashtable;

public class RegisterUserForm extends ClientListenerAdapter implements ResettableTask {
	/**
	 * Set only by restart and never cleared, so this instance ignores every later callback except
	 * code 1000.
	 */
	private boolean submitted;
	private AbstractSettings service;
	private Session listener;
	private MainCanvas screen;
	/**
	 * The credentials are kept so that code 1014 can offer a RetryLoginTask with the same values.
	 */
	private String userName;
	private String password;

	public final void restart() {
		submitted = true;
		screen.clearScreen();
		// A wait dialog is queued only if the session reports that it cancelled the request;
		// otherwise the action listener is just cleared.
		if (listener.cancelRegistration()) {
			screen.scheduleScreen(new WaitDialog((short) 45));
		} else {
			screen.clearActionListener();
		}
	}

	public final void onShow() {
		// Keys -6 to -9 default to "", so missing settings are sent as empty strings.
		String domain = service.readString((byte) -6, "");
		userName = service.readString((byte) -7, "");
		password = service.readString((byte) -8, "");
		String email = service.readString((byte) -9, "");
		listener.registerUser(userName, password, email, domain);
	}

	public final void attach(MainCanvas canvas, AbstractSettings mode, Session listener) {
		this.screen = canvas;
		this.service = mode;
		this.listener = listener;
	}

	public final void notifyChange(int changeType, Hashtable data) {
		if (submitted && changeType != 1000) {
			return;
		}
		// Navigation is reset and the listener is cleared for every code that passes the filter,
		// including 1000 and the cases that return early.
		screen.sendCommand(BaseScreen.ROOT_LEVEL);
		screen.clearActionListener();
		BaseScreen form = null;
		int alertMessage = -1;
		switch (changeType) {
			case 1000:
				return;
			case 8:
				alertMessage = 121;
				break;
			case 3:
				form = new NewAccountEmailForm();
				alertMessage = 122;
				break;
			case 11:
			case 1001:
				alertMessage = 207;
				break;
			case 1014:
				// When data is null the message passed on is null.
				String message = data == null ? null : (String)data.get("loginFailedMessage");
				screen.showMessage(message, new RetryLoginTask(userName, password));
				return;
			case 1015:
				String infoMessage = data == null ? null : (String)data.get("loginFailedMessage");
				screen.showInfo(infoMessage);
				return;
			case 1016:
				String subscribeMessage = data == null ? null : (String)data.get("noSubscriptionMessage");
				String subscribeLabel = data == null ? null : (String)data.get("noSubscriptionLabel");
				String subscribeUrl = data == null ? null : (String)data.get("noSubscriptionUrl");
				screen.showConfirm(subscribeMessage, subscribeLabel, subscribeUrl);
				return;
			case 1012:
				screen.showUpgrade(true, data, null, (short) -1);
				return;
			case 1013:
				// A fresh RegisterUserForm is passed, so a retry after the upgrade starts with
				// submitted false.
				screen.showUpgrade(false, data, new RegisterUserForm(), (short) 77);
				return;
			case 1007:
				form = new NewAccountCredentialsForm();
				alertMessage = 222;
				break;
			case 1008:
				form = new NewAccountCredentialsForm();
				alertMessage = 223;
				break;
			case 1009:
				form = new NewAccountCredentialsForm();
				alertMessage = 158;
				break;
			case 1010:
				form = new NewAccountCredentialsForm();
				alertMessage = 158;
				break;
			case 1011:
				form = new NewAccountCredentialsForm();
				alertMessage = 156;
				break;
			case 1004:
				alertMessage = 125;
				break;
			case 9:
				alertMessage = 235;
				break;
			case 7:
				alertMessage = 218;
				break;
			case 1006:
				form = new NewAccountEmailForm();
				alertMessage = 168;
				break;
			case 2:
				alertMessage = 124;
				break;
			case 1002:
				alertMessage = 60;
				break;
			case 1005:
				alertMessage = 102;
				break;
			case 5:
				// The suggested names arrive as one string, and OptionListForm receives it
				// unsplit.
				String names = (String) data.get("suggestedSkypeNames");
				form = new OptionListForm(names);
				alertMessage = 213;
				break;
			case 4:
				form = new NewAccountCredentialsForm();
				alertMessage = 236;
				break;
			// An unlisted code leaves form null and alertMessage at -1, so for example code 6
			// queues NoticeDialog(-1) with no form.
			default:
		}
		if (form != null) {
			// The form is pushed before the notice is queued, for every code that sets both.
			screen.push(form, MainCanvas.MODE_POP);
		}
		screen.scheduleScreen(new NoticeDialog((short) alertMessage));
	}

	/**
	 * Handles success: applies storage defaults, stores the help URL, resets navigation to
	 * ContactListScreen and queues the intro dialog.
	 */
	public final void notifyProperties(Hashtable props) {
		// After restart, success is ignored too.
		if (submitted) {
			return;
		}
		// A full store is ignored, and the success path continues anyway.
		try {
			((RecordStorage)service).initDefaults();
		} catch (StorageFullException e) {
		}
		// props must be non-null; a missing "helpUrl" passes null.
		screen.setHelpUrl((String) props.get("helpUrl"));
		screen.sendCommand(BaseScreen.ROOT_LEVEL);
		screen.clearActionListener();
		screen.push(new ContactListScreen(), MainCanvas.MODE_RESET);
		screen.scheduleScreen(new MessageDialog((short) 50, (short) 3, (short) 150, (short) -1, new IntroController()));
	}

	public final boolean runsInOwnThread() {
		return false;
	}
}
