/*
 * When shown, asks the controller to display help; attach must run first to supply the controller,
 * and settings and session are ignored.
 */
package unnamed;

public final class ShowHelpAction implements Lifecycle {
     
     private MainCanvas controller;

     public final void onShow() {
         
            this.controller.showHelp();
     }
     
     public final void attach(final MainCanvas controller,
                              final AbstractSettings settings,
                              final Session session) {
          
          this .controller = controller;
     }

     public final boolean runsInOwnThread() {
          return false;
     }
}
