/*
 * Keeps a scrolling on-screen debug log in a single static Form with a Back command. Logging and
 * clearing do nothing unless SessionState.isDebugEnabled() is true. The Back command is handled
 * only after getInstance has installed the singleton as the form's listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import impl.SessionState;

public final class DebugLog implements CommandListener {
   private static Command backCommand = new Command("Back", 2, 1);
   private static Form debugForm = null;
   private static DebugLog instance = null;

   static {
      debugForm = new Form("Debug");
      debugForm.addCommand(backCommand);
   }

   /**
    * The first call also makes the singleton the form's command listener, without which Back does
    * nothing.
    */
   public static DebugLog getInstance() {
      if (instance == null) {
         instance = new DebugLog();
         debugForm.setCommandListener(instance);
      }

      return instance;
   }

   public static void show() {
      Navigator.getInstance().show(debugForm);
   }

   public final void commandAction(Command c, Displayable d) {
      if (c == backCommand) {
         Navigator.getInstance().back();
      }

   }

   public static void clear() {
      if (SessionState.isDebugEnabled()) {
         debugForm.deleteAll();
      }

   }

   /**
    * Null messages are skipped. At 50 entries the oldest one is deleted before appending, so the
    * form never holds more than 50 entries.
    */
   public static void log(Object message) {
      if (SessionState.isDebugEnabled() && message != null) {
         if (debugForm.size() == 50) {
            debugForm.delete(0);
         }

         debugForm.append(message.toString());
      }

   }

   /**
    * Appends up to four entries: the exception text, its message in parentheses if there is one,
    * the location, and the optional note. It then prints the stack trace.
    */
   public static void logException(Object where, Throwable e, String msg) {
      if (SessionState.isDebugEnabled()) {
         log(e.toString());
         if (e.getMessage() != null) {
            log("(" + e.getMessage() + ")");
         }

         log(where);
         if (msg != null) {
            log(msg);
         }

         e.printStackTrace();
      }

   }

   /**
    * Same as the three-argument form, with no extra note.
    */
   public static void logException(Object where, Throwable e) {
      if (SessionState.isDebugEnabled()) {
         logException(where, e, (String)null);
      }

   }
}
