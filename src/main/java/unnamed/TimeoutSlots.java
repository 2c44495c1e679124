/*
 * Keeps twelve slots, each holding a value and a start time, and reports the values that outlast
 * their slot's timeout. setValue arms a slot. clearValue, clearValueIfEquals, takeValue and
 * clearAllValues stop slots without telling listeners. setValueAndStart holds a value with no
 * deadline until refreshValue arms it. All slot arrays are guarded by this instance's monitor, and
 * setValue and setTimeout notify the waiting thread when they pull nextDeadline earlier.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Twelve fixed timer slots. A thread started by the constructor sleeps until the earliest armed
 * deadline, empties each slot that has expired, then calls handleEvent(slot, value) on every listener
 * with the value the slot held.
 */
public class TimeoutSlots implements Runnable {
    private static Hashtable timerNames;
    /**
     * Milliseconds per slot; a slot expires once the current time reaches startTimes plus
     * timeouts. Slot 11 has 0, so arming it fires it on the next scan, and slot 2 fires 5000 ms
     * after arming.
     */
    private final long[] timeouts;
    private final Object[] values;
    /**
     * Start time of each slot in milliseconds, or 0 while the slot is idle; isActive and the clear
     * methods test for a value above 0.
     */
    private final long[] startTimes;
    // -1 while the slot's timeout is armed; otherwise the slot holds its value without expiring
    private final long[] elapsed;
    /**
     * Scratch arrays that run fills under the lock and reads after releasing it; only the timer
     * thread uses them.
     */
    private boolean[] expired;
    private Object[] expiredValues;
    /**
     * Earliest end time among armed slots, or Long.MAX_VALUE when none are armed; run waits until
     * this time.
     */
    private long nextDeadline;
    private Vector listeners;
    
    static
    {
        timerNames = new Hashtable();
        timerNames.put(new Integer(0), "TIME_LOGIN");
        timerNames.put(new Integer(1), "TIME_REGISTERUSER");
        timerNames.put(new Integer(2), "TIME_BUDDYLIST_REFRESH");
        timerNames.put(new Integer(3), "TIME_DIALREQUEST");
        timerNames.put(new Integer(4), "TIME_UNREAD_CHAT_OPEN");
        timerNames.put(new Integer(5), "TIME_GET_CONTACT_PROPERTIES");
        timerNames.put(new Integer(6), "TIME_GET_CREDITBALANCE");
        timerNames.put(new Integer(7), "TIME_SETPROFILEDATA");
        timerNames.put(new Integer(8), "TIME_SEARCH_CONTACTS");
        timerNames.put(new Integer(9), "TIME_CALLSETUP");
        timerNames.put(new Integer(10), "TIME_LOGOUT");
        timerNames.put(new Integer(11), "TIME_BACKGROUND_SWITCH_DELAY");
    }
    
    public TimeoutSlots()
    {
        this.timeouts = new long[] {
        		0x3fffffffffffffffL,
                0x3fffffffffffffffL,
                5000L,
                30000L,
                30000L,
                30000L,
                30000L,
                20000L,
                0x3fffffffffffffffL,
                20000L,
                10000L,
                0L
        };
        this.values = new Object[this.timeouts.length];
        this.startTimes = new long[this.timeouts.length];
        this.elapsed = new long[this.timeouts.length];
        this.expired = new boolean[this.startTimes.length];
        this.expiredValues = new Object[this.startTimes.length];
        this.nextDeadline = 9223372036854775807L;
        this.listeners = new Vector();
        // run has no exit path except an uncaught exception, so this thread lasts as long as the
        // process.
        new Thread(this).start();
    }
    
    public final void addListener(DialEventListener i) {
        this.listeners.addElement(i);
    }
    
    public final void setValue(int slot, Object attrValue) {
        // Out-of-range slots are ignored. At time 1000, slot 3 with a 30000 ms timeout gets
        // deadline 31000, and if that is earlier than nextDeadline, notify wakes run so it waits
        // for the shorter time.
        if (slot < 0 || slot >= this.startTimes.length) {
            return;
        }
        synchronized (this) {
            this.elapsed[slot] = -1L;
            this.startTimes[slot] = System.currentTimeMillis();
            this.values[slot] = attrValue;
            if (this.nextDeadline > this.startTimes[slot] + this.timeouts[slot]) {
                this.nextDeadline = this.startTimes[slot] + this.timeouts[slot];
                this.notify();
            }
        }
    }
    
    protected final void refreshValue(int slot, Object attrValue) {
        if (slot < 0 || slot >= this.startTimes.length) {
            return;
        }
        synchronized (this) {
            // Re-arms a slot only when it is started but held (elapsed is not -1), as after
            // setValueAndStart; idle or already armed slots are left alone. The call to setValue
            // re-enters the same monitor.
            if (this.startTimes[slot] <= 0L || this.elapsed[slot] <= -1L) {
                return;
            }
            this.setValue(slot, attrValue);
        }
    }
    
    public final Object getValue() {
        // Reads slot 3 only.
        if (3 < this.startTimes.length) {
            synchronized (this) {
                return this.values[3];
            }
        }
        return null;
    }
    
    public final boolean clearValue(int slot) {
        if (slot < 0 || slot >= this.startTimes.length) {
            return false;
        }
        synchronized (this) {
            // Returns false for an idle slot. nextDeadline is left as it is, and run's next scan
            // recomputes it.
            if (this.startTimes[slot] <= 0L) 
                return false;
            
            this.startTimes[slot] = 0L;
            this.elapsed[slot] = -1L;
            this.values[slot] = null;
            return true;
        }
    }

    public final Object takeValue() {
        // Holding the monitor across both calls keeps another thread from setting slot 3 between
        // the read and the clear; Java monitors are reentrant, so the nested synchronized calls do
        // not block.
        synchronized (this) {
            Object value = getValue();
            clearValue(3);

            return value;
        }
    }


    /**
     * True while the slot is started, armed or not.
     */
    public final boolean isActive(int slot) {
        // There is no range check, so slot must be 0 to 11.
        synchronized (this) {
            return this.startTimes[slot] > 0L;
        }
    }

    public final boolean isBackgroundSwitchPending() {
        if (11 < this.startTimes.length) {
            synchronized (this) {
                if (this.startTimes[11] <= 0L) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean clearValueIfEquals(int slot, Object attrValue) {
        synchronized (this) {
            // A null attrValue clears the slot whatever it holds; otherwise the stored value must
            // be equal to it. There is no range check before values[slot].
            if (attrValue == null || attrValue.equals(this.values[slot])) {
                return clearValue(slot);
            }
            return false;
        }
    }
    
    /**
     * Returns the slots that were started, in ascending order, e.g. active slots 2 and 5 give {2,
     * 5}. Every slot is reset either way, and no listener is called.
     */
    protected final int[] clearAllValues() {
        int[] cleared = new int[this.startTimes.length];
        int numCleared = 0;
        synchronized (this) {
            for (int slot = 0; slot < this.startTimes.length; ++slot) {
                if (this.startTimes[slot] > 0L) {
                    cleared[numCleared] = slot;
                    ++numCleared;
                }
                this.startTimes[slot] = 0L;
                this.elapsed[slot] = -1L;
                this.values[slot] = null;
            }
        }
        final int[] result = new int[numCleared];
        System.arraycopy(cleared, 0, result, 0, numCleared);
        return result;
    }
    
    protected final void setTimeout(int slot, long timeout) {
        synchronized (this) {
            // There is no range check. For a slot never started, startTimes is 0, so the candidate
            // deadline is the timeout alone and already past; that only wakes run for an extra
            // scan.
            this.timeouts[slot] = timeout;
            if (this.nextDeadline > this.startTimes[slot] + this.timeouts[slot]) {
                this.nextDeadline = this.startTimes[slot] + this.timeouts[slot];
                this.notify();
            }
        }
    }
    
    public final void setValueAndStart(int slot, Object attrValue)
    {
        if (slot < 0 || slot >= this.startTimes.length) {
        	return;
        }

        synchronized(this) {
        	// elapsed becomes 0 or a few milliseconds rather than -1, so run skips the slot until
        	// refreshValue arms it, and nextDeadline is left unchanged.
        	this.startTimes[slot] = System.currentTimeMillis();
            this.elapsed[slot] = System.currentTimeMillis() - startTimes[slot];
            this.values[slot] = attrValue;
		}
    }
    
    public final void run() {
		while (true) {
			try {
				long timeDiff;
				synchronized (this) {
					// Waits only while the deadline lies ahead; a notify and the timeout both end
					// the wait and lead to a full rescan.
					if ((timeDiff = this.nextDeadline - System.currentTimeMillis()) > 0L) {
						for (int i = 0; i < this.listeners.size(); ++i) {
							this.listeners.elementAt(i);
						}

						this.wait(timeDiff);
					}

					// nextDeadline is reset and then rebuilt from the armed slots that remain, so
					// the deadlines of cleared slots drop out here.
					this.nextDeadline = Long.MAX_VALUE;

					for (int slot = 0; slot < this.startTimes.length; ++slot) {
						this.expired[slot] = false;
						this.expiredValues[slot] = null;
						long endTime = this.startTimes[slot] + this.timeouts[slot];

						// Only started, armed slots count. An expired slot is made idle, and its
						// value moves to expiredValues for the listener pass.
						if (this.startTimes[slot] > 0L && this.elapsed[slot] == -1L) {
							if (endTime <= System.currentTimeMillis()) {
								this.startTimes[slot] = 0L;
								this.expiredValues[slot] = this.values[slot];
								this.values[slot] = null;
								this.expired[slot] = true;
							} else {
								this.nextDeadline = (endTime < this.nextDeadline) ? endTime
										: this.nextDeadline;
							}
						}
					}
				}

				// listeners are notified outside the lock
				for (int slot = 0; slot < this.expired.length; ++slot) {
					if (this.expired[slot]) {
						final Object value = this.expiredValues[slot];
						for (int i = 0; i < this.listeners.size(); ++i) {
							DialEventListener listener = (DialEventListener) this.listeners.elementAt(i);
							// No lock is held here, so a listener can call setValue or clearValue
							// without waiting on run.
							listener.handleEvent(slot, value);
						}
					}
				}
			} catch (InterruptedException ex) {
				// An interrupt restarts the loop, which again waits on the unchanged nextDeadline.
				continue;
			}
		}
	}
}
