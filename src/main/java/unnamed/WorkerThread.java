/*
 * Background thread that feeds queued packets one at a time to a ProtocolConnection and turns the
 * exceptions it raises into DataListener callbacks. Callers add packets with enqueue or
 * enqueueFirst. The thread starts at the end of the constructor, waits while the queue is empty,
 * and removes a packet only after it has been processed or dropped. The running flag is changed
 * under the queue's monitor and gates packets of type 2: it starts true, enqueueFirst clears it
 * and a LoginException sets it again. The remaining public methods forward to the connection.
 */
package unnamed;

import java.util.Hashtable;

public class WorkerThread extends Thread {

	public WorkerThread(DataListener listener, TimeoutSlots timeoutSlots, ServerSettings serverSettings, AbstractSettings settings, ConnectionHandler handler) {
		this.paused = false;
		this.running = true;
		this.listener = listener;
		this.queue = new RingBuffer(null);
		this.dispatcher = new ProtocolConnection(listener, new SavedDataStore(settings, serverSettings), this, ProtocolConnection.DEFAULT_BACKOFF_TABLE, timeoutSlots, serverSettings, handler);
		// The priority is set only when it differs from the normal one.
		// Thread.setPriority accepts only 1 to 10.
		if(serverSettings.getThreadPriority() != Thread.NORM_PRIORITY) {
			this.setPriority(serverSettings.getThreadPriority());
		}

		// Starting last means every field is set before run reads it.
		this.start();
	}

	public void run() {
		try {
			if(this.queue != null) {
                while (true) {
                    Packet packet;
                    try {
                        synchronized (this.queue.getLock()) {
                            if (this.queue.size() <= 0) {
                                this.queue.getLock().wait();
                            }
                        }

                        // The packet stays at the head while it is processed, so a thrown
                        // exception leaves it in place for the handlers below to drop, clear or
                        // retry.
                        packet = (Packet) this.queue.peek();
                        this.dispatcher.processPacket(packet);
                        this.queue.poll();
                    } catch (PacketSkipException e) {
                        // A skipped packet is removed the same way as a processed one.
                        this.queue.poll();
                    } catch (LoginException e) {
                        // A login failure discards all pending packets and sets running again
                        // before reporting.
                        synchronized (this.queue) {
                            this.running = true;
                            this.queue.clear();
                        }

                        // Each reason picks a code and a callback: onUpdate while registering,
                        // onRemove while reconnecting, onEvent otherwise. Reasons 2 and 13 always
                        // use onRemove, reason 6 has no reconnect branch, and reason 8 uses
                        // onRemove only when the last result was 1012. Reasons not listed report
                        // nothing.
                        switch (e.reason) {
                            case 1:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1000, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1, e.optParams);
                                } else {
                                    this.listener.onEvent(1000, e.optParams);
                                }
                                break;
                            case 2:
                                this.listener.onRemove(e.lastResult, e.optParams);
                                break;
                            case 3:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(0, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1014, e.optParams);
                                } else {
                                    this.listener.onEvent(0, e.optParams);
                                }
                                break;
                            case 5:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1012, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1013, e.optParams);
                                } else {
                                    this.listener.onEvent(1012, e.optParams);
                                }
                                break;
                            case 6:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1013, e.optParams);
                                } else {
                                    this.listener.onEvent(1013, e.optParams);
                                }
                                break;
                            case 7:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(e.lastResult, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1014, e.optParams);
                                } else {
                                    this.listener.onEvent(e.lastResult, e.optParams);
                                }
                                break;
                            case 8:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1002, e.optParams);
                                } else if (e.reconnectingAttempt && e.lastResult == 1012) {
                                    this.listener.onRemove(1012, e.optParams);
                                } else {
                                    this.listener.onEvent(1002, e.optParams);
                                }
                                break;
                            case 9:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1001, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1014, e.optParams);
                                } else {
                                    this.listener.onEvent(1001, e.optParams);
                                }
                                break;
                            case 11:
                                if (e.registeringUser) {
                                    this.listener.onUpdate(1016, e.optParams);
                                } else if (e.reconnectingAttempt) {
                                    this.listener.onRemove(1014, e.optParams);
                                } else {
                                    this.listener.onEvent(1016, e.optParams);
                                }
                                break;
                            case 13:
                                this.listener.onRemove(1011, e.optParams);
                        }
                    } catch (ConnectionStateException e) {
                        // A retryable failure drops the head packet; otherwise a new session
                        // clears the queue. With neither flag set, the same packet is processed
                        // again on the next pass.
                        if (e.retryable) {
                            this.queue.poll();
                        } else if (e.newSession) {
                            this.queue.clear();
                        }

                        Hashtable params = null;
                        // Without detail, the callback receives null params.
                        if (e.detail != null) {
                            params = new Hashtable();
                            params.put("helpUrl", e.detail);
                        }

                        // newUser takes precedence over reconnecting when choosing the callback.
                        if (e.newUser) {
                            this.listener.onData(params);
                        } else if (e.reconnecting) {
                            this.listener.onStatus(e.newSession, e.silent, params);
                        } else {
                            this.listener.onLoginResult(e.retryable, params);
                        }

                        // wake up the thread waiting for this result
                        synchronized (e.cause) {
                            e.cause.notify();
                        }
                    }
                }
            }

		} catch (InterruptedException e) {
			// An interrupt during the wait ends the loop and the thread.
			;
		}
	}

	public final void enqueue(Packet packet) {
		synchronized(this.queue) {
			// While running is true, type-2 packets are dropped before the connection is notified.
			if(this.running && packet.getType() == 2) {
				return;
			}

			this.dispatcher.notifyPacketEvent(packet);
			this.queue.offer(packet);
		}

	}

	/**
	 * Clears running before enqueuing, so this packet and later type-2 packets are accepted until
	 * a LoginException sets running again. The nested enqueue takes the same monitor again, which
	 * Java allows.
	 */
	public final void enqueueFirst(Packet packet) {
		synchronized(this.queue) {
			this.running = false;
			this.enqueue(packet);
		}
	}

	/**
	 * These forwarding methods run on the calling thread, not on the worker, and do not touch the
	 * queue.
	 */
	public final boolean cancelLogin() {
		return this.dispatcher.cancelLogin();
	}

	public final boolean cancelRegistration() {
		return this.dispatcher.cancelRegistration();
	}

	public final boolean isLoggedIn() {
		return this.dispatcher.isLoggedIn();
	}

	public final void handleDisconnectDelay(long delay) {
		this.dispatcher.handleDisconnectDelay(delay);
	}

	public final void resumeConnection() {
		this.dispatcher.resumeConnection();
	}

	public final void schedulePing() {
		this.dispatcher.schedulePing();
	}

	public final void logout() {
		this.dispatcher.logout();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void login(String username, String password, boolean flag) {
		this.dispatcher.sendLoginPacket(username, password, flag);
	}

	public final void loginWithCredential(Packet credential, boolean flag) {
		this.dispatcher.sendCredentialLoginPacket(credential, flag);
	}

	public final void registerUser(String username, String password, String email, String fullName) {
		this.dispatcher.sendRegisterPacket(username, password, email, fullName);
	}

	/**
	 * Package-visible; run waits on its getLock object while the queue is empty.
	 */
	final RingBuffer queue;
	private DataListener listener;
	private final ProtocolConnection dispatcher;
	boolean paused;
	boolean running;
}
