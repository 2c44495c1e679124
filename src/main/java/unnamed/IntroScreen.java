/*
 * Shows the intro text with continue and exit commands; continuing stores the first-run flag and
 * current locale, then resets to the main menu.
 */
package unnamed;

public class IntroScreen
       extends CommandForm {

     private IconRow form;

     public IntroScreen() {

          // Both command ids are non-negative, so CommandForm creates both commands.
          super((short) 230, (short) 2, (short) 174);

     }


     public final void build(MainCanvas controller) {

             form = new IconRow((short) 64);
             final TextRow textField = new TextRow((short) 231);

             form.setChild(textField);

             // Set before super.build, which expects the title bar to be in place.
             setTitleBar(form);

             super.build(controller);

     }


     protected final void onBackPressed() {

          this.openScreen(new ExitDialog(false));

     }


     protected final void onContinuePressed() {

          final AbstractSettings settings = this.getContext();

          try {
               // Keys -2 and -5 are the answered flag and the locale that LanguageSelector.onShow
               // reads to skip the language menu on later starts; a full store leaves them
               // unsaved, but the flow still continues.
               settings.writeBoolean((byte) -2, true);

               settings.writeString((byte) -5, LocalizedText.localeName);
          } catch (final StorageFullException e) {

          }

          this.showScreenAt(new MenuScreen(), MainCanvas.MODE_RESET);

     }
}
