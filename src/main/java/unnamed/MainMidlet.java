/*
 * Entry point that builds the MainCanvas controller once, with a platform that makes no gateway
 * contacts and the default font theme. startApp can run again after a pause, so it reuses the
 * controller and shows it each time. The splash screen and initialisation are queued only on the
 * first call, guarded by initialized. destroyApp stops the controller if one exists, and pauseApp
 * does nothing.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;


public class MainMidlet
       extends MIDlet {


   private MainCanvas controller;

 
    private boolean initialized;


     protected void destroyApp(final boolean unconditional) {

               // controller is assigned only in startApp, so it is null if that has not run.
               if (this.controller != null) {
                        this.controller .stop();
               }
     }

     protected void pauseApp() {

     }

     protected void startApp() {
               if (this.controller == null) {

                               final NoGatewayContactPlatform platform =
                                          new NoGatewayContactPlatform(this);

                               final DefaultFontTheme theme = new DefaultFontTheme();

                               this.controller = new MainCanvas(this, platform, theme);

              }

                      this.controller.show();


                               try {
                                  // Half-second pause between showing the canvas and pushing the
                                  // first screen; an interrupt just ends it early.
                                  Thread.sleep(500L);
                               }
                               catch (InterruptedException ie) {}
  
                               if (!initialized) {
                            
                                        // The splash screen is pushed first, then endBatch and
                                        // initialize run, all once per MIDlet instance.
                                        controller.push(new SplashScreen());                  
                                        controller.endBatch();
                                        controller.initialize();   
                              
                                        initialized = true;
                                                                           
                               }

     }

     
}
