/*
 * Builds a settings form with six option pickers, each set to its current stored value when the
 * form is built. Save writes each choice back, then returns to the home screen and opens a message
 * dialog with a StartupListener. The fire key is redirected to the right soft key. Values move
 * through AbstractSettings keys: build reads them and onSelection writes them.
 */
package unnamed;

public class OptionsScreen extends BaseScreen implements NavigationListener {
    private OptionPicker signInChoice;
    private OptionPicker upgradeNoticeChoice;
    private OptionPicker localeChoice;
    private OptionPicker messageAlertChoice;
    private MenuItem cancelButton;
    private MenuItem saveButton;
    private OptionPicker rightSoftKeyChoice;
    private OptionPicker whoCanContactChoice;
    private IconRow headerItem;

    public final void build(MainCanvas canvas) {
        this.headerItem = new IconRow((short) 64);
        TextRow title = new TextRow((short) 198);
        this.headerItem.setChild(title);
        this.saveButton = new MenuItem((short) 184);
        this.cancelButton = new MenuItem((short) 44, 6);
        this.signInChoice = new OptionPicker((short) 208, LocalizedText.firstShortPair, LocalizedText.firstBytePair);
        this.signInChoice.setMargins(3, 3, 2, 0);
        // Reads settings key -1; onSelection writes this picker's value back to the same key.
        this.signInChoice.selectByValue(this.getContext().readByte((byte) -1, (byte) 1));
        this.whoCanContactChoice = new OptionPicker((short) 171, LocalizedText.shortTriple, LocalizedText.byteTriple);
        this.whoCanContactChoice.setMargins(3, 3, 2, 0);
        this.whoCanContactChoice.selectByValue(this.getContext().readByte((byte) 10, (byte) 1));
        this.localeChoice = new OptionPicker(LocaleConfig.localeNames, LocaleConfig.localeCodes);
        this.localeChoice.setMargins(3, 3, 2, 0);
        // The locale picker is matched by its shown text rather than a byte value, and the chosen
        // text is what gets saved.
        this.localeChoice.selectByText(LocalizedText.localeName);
        this.messageAlertChoice = new OptionPicker((short) 225, LocalizedText.fourthShortPair, LocalizedText.fourthBytePair);
        this.messageAlertChoice.setMargins(3, 3, 2, 0);
        this.messageAlertChoice.selectByValue(this.getContext().readByte((byte) -3, (byte) 0));
        this.upgradeNoticeChoice = new OptionPicker((short) 54, LocalizedText.thirdShortPair, LocalizedText.thirdBytePair);
        this.upgradeNoticeChoice.setMargins(3, 3, 2, 0);
        // The stored boolean becomes picker value 1 or 0; on save it is turned back by comparing
        // the value with 1.
        this.upgradeNoticeChoice.selectByValue(this.getContext().readBoolean((byte) 11, true) ? (byte) 1 : 0);
        this.rightSoftKeyChoice = new OptionPicker((short) 169, LocalizedText.secondShortPair, LocalizedText.secondBytePair);
        this.rightSoftKeyChoice.setMargins(3, 3, 2, 0);
        this.rightSoftKeyChoice.selectByValue(this.getContext().readByte((byte) -10, (byte) 0));
        this.setTitleBar(this.headerItem);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.signInChoice);
        this.addItem(this.whoCanContactChoice);
        this.addItem(this.localeChoice);
        this.addItem(this.messageAlertChoice);
        this.addItem(this.upgradeNoticeChoice);
        this.addItem(this.rightSoftKeyChoice);
        this.setCommands(this.saveButton, this.cancelButton);
        this.setCommandListener(this);
    }

    /**
     * A fire press is handled as a right soft key press. Returning true consumes it, and other
     * keys fall through.
     */
    protected final boolean interceptKey(int keyCode) {
        if (this.keyMap.isFireKey(keyCode)) {
            this.handleKey(this.keyMap.getRightKey());
            return true;
        } else {
            return false;
        }
    }

    public final void onSelection(MenuItem action) {
        // Any other command, including cancel, returns here without writing settings or leaving
        // the screen.
        if (action != this.saveButton) {
            return;
        }

        // The writes run in order, and an exception skips the ones after it. Navigation below
        // still runs either way.
        try {
            AbstractSettings settings = this.getContext();
            byte signIn = this.signInChoice.getSelectedValue();
            settings.writeByte((byte) -1, signIn);
            // Signing in by hand (value 1) clears the kept credentials.
            if (signIn == 1) {
                this.getConfig().clearCredentials();
            }

            String locale = this.localeChoice.getSelectedText();
            settings.writeString((byte) -5, locale);
            (new LocalizedText()).loadStrings(locale);
            settings.writeByte((byte) -10, this.rightSoftKeyChoice.getSelectedValue());
            settings.writeBoolean((byte) 11, this.upgradeNoticeChoice.getSelectedValue() == 1);
            // This choice is passed to the config rather than written to settings key 10, which
            // build reads.
            this.getConfig().setVibration(this.whoCanContactChoice.getSelectedValue());
            settings.writeByte((byte) -3, this.messageAlertChoice.getSelectedValue());
        } catch (Exception e) {
        }

        this.goHome();
        // The home screen is entered first, and the dialog's timeout is reset before it is opened
        // on top.
        MessageDialog dialog = new MessageDialog((short) 50, (short) 185, (short) 150, (short) -1, new StartupListener());
        dialog.resetTimeout();
        this.openScreen(dialog);
    }

}
