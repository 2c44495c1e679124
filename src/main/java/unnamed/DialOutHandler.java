/*
 * Routes outgoing dial attempts once a server packet has supplied dial-out rules. handleDialPacket
 * reads the rule list and number parts from a packet. startDialOut installs them as the current
 * DialOutNumber and then dials any identity that was waiting. dialNumber checks one identity
 * against the current rules and answers in one of three ways: a code notice to the ClientListener,
 * a notice with a built number, or a request packet queued on the WorkerThread. While no rules
 * exist, the identity waits in slot 3 of TimeoutSlots, and TimeoutSlots events 3 and 9 reaching
 * handleEvent are reported as code 0. The lock keeps parking an identity and installing rules from
 * interleaving.
 */
package unnamed;

public class DialOutHandler implements DialEventListener {
    /**
     * Guards currentNumber, so that installing rules in startDialOut and the recheck before
     * parking in dialNumber see each other's writes; clearCurrent also takes it.
     */
    private final Object lock = new Object();
    /**
     * Rules from the latest dial packet. It is null before handleDialPacket runs and after
     * clearCurrent, and while null dialNumber parks identities instead of dialing.
     */
    private DialOutNumber currentNumber;
    private TimeoutSlots timeoutSlots;
    private ClientListener clientListener;
    private ServerSettings serverSettings;
    private AbstractSettings settings;
    private WorkerThread workerThread;

    protected DialOutHandler(TimeoutSlots timeoutSlots, ClientListener clientListener, ServerSettings serverSettings, WorkerThread workerThread, AbstractSettings settings) {
        this.timeoutSlots = timeoutSlots;
        this.clientListener = clientListener;
        this.serverSettings = serverSettings;
        this.settings = settings;
        this.workerThread = workerThread;
        // Registers with TimeoutSlots so its events reach handleEvent.
        this.timeoutSlots.addListener(this);
    }

    protected final void handleDialPacket(Packet packet) {
        String key = packet.getString(135);
        String number = packet.getString(134);
        Integer dtmf = packet.getInteger(136);
        // A missing attribute 136 or a zero value turns DTMF off, and only the rules path passes
        // this flag on.
        boolean useDtmf = dtmf != null && dtmf.intValue() != 0;
        int[] rules;
        // Without a non-empty rule array in attribute 126, type 1 is installed with no rules,
        // which dialNumber later reports as code 2.
        if ((rules = packet.getIntArray(126)) == null || rules.length <= 0) {
            startDialOut((byte) 1, null, null, 0, null, 0, number, key, false);
            return;
        }
        int i = 0;
        int primaryModulo = 0;
        String primaryString = null;
        int secondaryModulo = 0;
        String secondaryString = null;
        // Scans every rule. A 0 anywhere ends the scan and falls back to type 1 without rules,
        // even after a 1 was seen. A 1 loads both number parts, and other values are kept only in
        // the array. Example: {2, 1} gives type 2 with the parts loaded, while {1, 0} gives type
        // 1.
        while (i < rules.length) {
            switch (rules[i]) {
                case 0:
                    startDialOut((byte) 1, null, null, 0, null, 0, number, key, false);
                    return;
                case 1:
                    primaryString = packet.getString(93);
                    // Attributes 94 and 96 must be present whenever a rule 1 appears, since
                    // intValue is called on them directly.
                    primaryModulo = packet.getInteger(94).intValue();
                    secondaryString = packet.getString(95);
                    secondaryModulo = packet.getInteger(96).intValue();
                    break;
                default:
                    break;
            }
            i++;
        }
        // The whole rule array is passed on, so dialNumber later walks the same values in the same
        // order.
        startDialOut((byte) 2, rules, primaryString, primaryModulo, secondaryString, secondaryModulo, number, key, useDtmf);
    }

    protected final void confirmDialOut(Packet packet) {
        Identity identity;
        // Acts only while an identity is waiting in the slots, a current number exists and the
        // packet matches that identity.
        if ((identity = (Identity) this.timeoutSlots.getValue()) == null) {
            return;
        }
        DialOutNumber current = this.currentNumber;
        // The identity has to be cleared from slot 3 here; if clearValueIfEquals reports false,
        // nothing is sent.
        if (current == null || !identity.matches(packet) || !this.timeoutSlots.clearValueIfEquals(3, identity)) {
            return;
        }
        String message;
        // Picks one notice, in this order: the packet's own text in attribute 114; else the
        // primary number when attribute 18 is present; else the secondary number when attribute 72
        // is present. With none of these, nothing is sent. Keys 18 and 72 are the ones the
        // requests built in this class put their argument under.
        if ((message = packet.getString(114)) != null) {
            this.clientListener.onNotice(identity, message);
        } else if (packet.getString(18) != null) {
            this.clientListener.onNotice(identity, current.getPrimaryNumber());
        } else if (packet.getInteger(72) != null) {
            this.clientListener.onNotice(identity, current.getSecondaryNumber());
        }
    }

    /**
     * Only kinds 83 and 87 act, reporting the identity returned by takeValue with code 1 or 4 and
     * the given number. With no identity, or any other kind, nothing happens.
     */
    protected final void handleNotice(int kind, String number) {
        Identity identity = null;
        switch (kind) {
            case 83:
                if ((identity = (Identity) this.timeoutSlots.takeValue()) != null) {
                    this.clientListener.onCodeNotice(1, identity, number);
                    return;
                }
                return;
            case 87:
                if ((identity = (Identity) this.timeoutSlots.takeValue()) != null) {
                    this.clientListener.onCodeNotice(4, identity, number);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Taken under the lock so it cannot slip between the recheck and the parking step in
     * dialNumber; afterwards, new dial attempts wait again for rules.
     */
    protected final void clearCurrent() {
        synchronized (this.lock) {
            this.currentNumber = null;
        }
    }

    private void startDialOut(byte type, int[] rules, String primary, int primaryOffset, String secondary, int secondaryOffset, String prompt, String text, boolean useDtmf) {
        // The type stored under settings key 12 defaults to 0 and is rewritten below only when the
        // new type differs.
        byte storedType = this.settings.readByte((byte) 12, (byte) 0);
        Identity identity = null;
        // Taking the waiting identity and installing the new number happen together under the
        // lock. An identity parked by dialNumber is therefore either taken here or sees the new
        // number on its recheck, and is not left waiting.
        synchronized (this.lock) {
            identity = (Identity) this.timeoutSlots.takeValue();
            this.currentNumber = new DialOutNumber(useDtmf, primary, primaryOffset, secondary, secondaryOffset, rules);
        }
        if (identity != null) {
            // Dialed outside the lock, against the rules just installed.
            dialNumber(identity);
        }
        // Receives the packet's attribute 135 first and attribute 134 second, as handleDialPacket
        // passes key and number.
        this.clientListener.onKeyValue(text, prompt);
        if (type != storedType) {
            // A full store is ignored, leaving the old type stored so that the next packet of this
            // type tries the write again.
            try {
                this.settings.writeByte((byte) 12, type);
            } catch (StorageFullException e) {
            }
            if (type == (byte) 2) {
                return;
            }
        }
    }

    /**
     * Decides what to do for one identity. The loop repeats only when rules arrived between the
     * unlocked check of currentNumber and the locked recheck.
     */
    public final void dialNumber(Identity identity) {
        while (true) {
            // A classifyContact result of 2 ends the attempt with code 4 before the rules are
            // looked at.
            if (ListMembershipHelper.classifyContact(this.serverSettings) == 2) {
                this.clientListener.onCodeNotice(4, identity, null);
                return;
            }
            DialOutNumber dialOutNumber;
            String text;
            String dtmfNumber;
            // An identity with text, or with a buddy flagged as a phone-number contact, is
            // answered with code 5 under three conditions: the server is secure, and its text (or
            // the buddy's call target) passes both PhoneNumberValidator checks with the mobile
            // country code. This runs before the rules are consulted.
            if ((identity.getText() != null || (identity.getBuddy() != null && identity.getBuddy().isPhoneNumberContact())) && this.serverSettings.isSecure() && PhoneNumberValidator.isDialable(text = identity.getText() != null ? identity.getText() : identity.getBuddy().getCallTarget()) && PhoneNumberValidator.isPossibleNumber(text, this.serverSettings.getMobileCountryCode())) {
                this.clientListener.onCodeNotice(5, identity, null);
            } else if ((dialOutNumber = this.currentNumber) != null) {
                // A number installed without rules, as type 1 is, gives code 2; a phone-like
                // identity with an inactive number gives code 6.
                if (dialOutNumber.getRules() == null) {
                    this.clientListener.onCodeNotice(2, identity, null);
                } else if ((identity.getText() != null || (identity.getBuddy() != null && identity.getBuddy().isPhoneNumberContact())) && !dialOutNumber.isActive()) {
                    this.clientListener.onCodeNotice(6, identity, null);
                } else {
                    // Rules are tried in array order, and the first one that yields an action ends
                    // the method. For rule 1, a buddy whose buildPrimaryNumber returns null, or a
                    // slot whose buildSecondaryNumber returns null, falls through to the next
                    // rule. Example: with rules {1, 2} and a buddy that is neither a phone-number
                    // contact nor has a primary number, index 0 does nothing and index 1 sends the
                    // buddy's name with value 2.
                    for (int index = 0; index < dialOutNumber.getRules().length; index++) {
                        if (dialOutNumber.getRules()[index] == 1) {
                            if (identity.getText() != null) {
                                // Free text under rule 1 goes to the server with value 1 instead
                                // of having a number built locally.
                                sendDialRequest(identity.getText(), 1, identity);
                                return;
                            }
                            if (identity.getBuddy() != null) {
                                if ((dtmfNumber = dialOutNumber.buildPrimaryNumber(identity.getBuddy())) != null) {
                                    this.clientListener.onNotice(identity, dtmfNumber);
                                    return;
                                }
                            } else if (identity.getSlot() != null && (dtmfNumber = dialOutNumber.buildSecondaryNumber(identity.getSlot())) != null) {
                                this.clientListener.onNotice(identity, dtmfNumber);
                                return;
                            }
                        } else if (dialOutNumber.getRules()[index] == 2 || dialOutNumber.getRules()[index] == 3) {
                            this.serverSettings.getMobileCountryCode();
                            if (identity.getText() != null) {
                                // Rules 2 and 3 pass their own value as attribute 92 of the
                                // request.
                                sendDialRequest(identity.getText(), dialOutNumber.getRules()[index], identity);
                                return;
                            }
                            if (identity.getBuddy() != null) {
                                if (identity.getBuddy().isPhoneNumberContact()) {
                                    sendDialRequest(identity.getBuddy().getCallTarget(), dialOutNumber.getRules()[index], identity);
                                    return;
                                } else {
                                    sendDialRequest(identity.getBuddy().skypeName, dialOutNumber.getRules()[index], identity);
                                    return;
                                }
                            } else if (identity.getSlot() != null) {
                                // A slot identity is sent by slot index under attribute 72, with
                                // 81 in attribute 5 instead of the 12 that sendDialRequest uses.
                                Packet packet = new Packet(3, 2);
                                packet.setValue(identity);
                                packet.addAttribute(new Attribute(5, 0, new Integer(81)));
                                packet.addAttribute(new Attribute(92, 0, new Integer(dialOutNumber.getRules()[index])));
                                packet.addAttribute(new Attribute(72, 0, new Integer(identity.getSlot().index)));
                                this.workerThread.enqueue(packet);
                                return;
                            } else {
                                // An identity with no text, buddy or slot ends here silently,
                                // without the code 1 below.
                                return;
                            }
                        }
                    }
                    // Reached when no rule produced an action, including when no rule is 1, 2 or
                    // 3.
                    this.clientListener.onCodeNotice(1, identity, null);
                }
            } else {
                // Parking is decided under the lock, so startDialOut, which takes the waiting
                // identity under the same lock, cannot install rules unseen and leave this
                // identity waiting.
                synchronized (this.lock) {
                    if (this.currentNumber != null) {
                        // dial-out rules arrived meanwhile; evaluate again
                        continue;
                    }
                    // Stores the identity in slot 3 and starts its timer; startDialOut dials it if
                    // rules arrive first.
                    this.timeoutSlots.setValueAndStart(3, identity);
                }
            }
            return;
        }
    }

    /**
     * Drops the identity waiting in slot 3; true if one was waiting.
     */
    public final boolean cancelPendingDial() {
        return this.timeoutSlots.clearValue(3);
    }

    private void sendDialRequest(String string, int modulo, Identity identity) {
        // Builds a type 3/2 packet carrying the identity as its value, 12 in attribute 5 and the
        // rule value in attribute 92. The string goes under attribute 18 with a second argument of
        // 3, where the integer attributes use 0. The packet is then queued on the WorkerThread.
        Packet request = new Packet(3, 2);
        request.setValue(identity);
        request.addAttribute(new Attribute(5, 0, new Integer(12)));
        request.addAttribute(new Attribute(92, 0, new Integer(modulo)));
        request.addAttribute(new Attribute(18, 3, string));
        this.workerThread.enqueue(request);
    }

    /**
     * Event 3 reports its own target, and event 9 reports the identity returned by takeValue, both
     * with code 0; other events are ignored.
     */
    public final void handleEvent(int event, Object target) {
        Identity identity = null;
        switch (event) {
            case 3:
                identity = (Identity) target;
                this.clientListener.onCodeNotice(0, identity, null);
                return;
            case 9:
                if ((identity = (Identity) this.timeoutSlots.takeValue()) != null) {
                    this.clientListener.onCodeNotice(0, identity, null);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
