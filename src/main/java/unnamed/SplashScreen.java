/*
 * Screen holding a single icon widget, created when the controller calls build; MainMidlet pushes
 * it first at start-up.
 */
package unnamed;

public final class SplashScreen
       extends BaseScreen {
     
     private IconWidget splashForm;

      
     public final void build(final MainCanvas controller) {
              this.splashForm =
                       new IconWidget((short) 37,  (byte) 0);
              this.splashForm .setAnchor(4);
              this .splashForm .reset();

              this.addItem(this.splashForm);
    }

    }
