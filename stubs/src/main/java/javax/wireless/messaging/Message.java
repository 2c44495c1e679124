/*
 * Stand-in for javax.wireless.messaging.Message (JSR 120), which MicroEmulator 2.0.4 lacks.
 * The program (SmsReceiver) only waits for a message and reads nothing from it, so no member
 * is declared. Messages come from org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {
}
