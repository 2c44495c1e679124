package unnamed;

public class OptionsScreen extends BaseScreen implements NavigationListener {
    private OptionPicker soundChoice;
    private OptionPicker autoSaveChoice;
    private OptionPicker nameField;
    private OptionPicker volumeChoice;
    private MenuItem cancelButton;
    private MenuItem saveButton;
    private OptionPicker languageChoice;
    private OptionPicker vibrationChoice;
    private IconRow headerItem;

    public final void build(MainCanvas canvas) {
        this.headerItem = new IconRow((short) 64);
        TextRow title = new TextRow((short) 198);
        this.headerItem.setChild(title);
        this.saveButton = new MenuItem((short) 184);
        this.cancelButton = new MenuItem((short) 44, 6);
        this.soundChoice = new OptionPicker((short) 208, LocalizedText.firstShortPair, LocalizedText.firstBytePair);
        this.soundChoice.setMargins(3, 3, 2, 0);
        // Each picker starts from the stored byte, or the given default when nothing is stored.
        this.soundChoice.selectByValue(this.getContext().readByte((byte) -1, (byte) 1));
        this.vibrationChoice = new OptionPicker((short) 171, LocalizedText.shortTriple, LocalizedText.byteTriple);
        this.vibrationChoice.setMargins(3, 3, 2, 0);
        this.vibrationChoice.selectByValue(this.getContext().readByte((byte) 10, (byte) 1));
        this.nameField = new OptionPicker(LocaleConfig.localeNames, LocaleConfig.localeCodes);
        this.nameField.setMargins(3, 3, 2, 0);
        this.nameField.selectByText(LocalizedText.localeName);
        this.volumeChoice = new OptionPicker((short) 225, LocalizedText.fourthShortPair, LocalizedText.fourthBytePair);
        this.volumeChoice.setMargins(3, 3, 2, 0);
        this.volumeChoice.selectByValue(this.getContext().readByte((byte) -3, (byte) 0));
        this.autoSaveChoice = new OptionPicker((short) 54, LocalizedText.thirdShortPair, LocalizedText.thirdBytePair);
        this.autoSaveChoice.setMargins(3, 3, 2, 0);
        // The stored boolean maps to picker value 1 for true and 0 for false. It defaults to true.
        this.autoSaveChoice.selectByValue(this.getContext().readBoolean((byte) 11, true) ? (byte) 1 : 0);
        this.languageChoice = new OptionPicker((short) 169, LocalizedText.secondShortPair, LocalizedText.secondBytePair);
        this.languageChoice.setMargins(3, 3, 2, 0);
        this.languageChoice.selectByValue(this.getContext().readByte((byte) -10, (byte) 0));
        this.setTitleBar(this.headerItem);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.soundChoice);
        this.addItem(this.vibrationChoice);
        this.addItem(this.nameField);
        this.addItem(this.volumeChoice);
        this.addItem(this.autoSaveChoice);
        this.addItem(this.languageChoice);
        this.setCommands(this.saveButton, this.cancelButton);
        this.setCommandListener(this);
    }

    protected final boolean interceptKey(int keyCode) {
        // A mapped key is consumed here, so the default handling never sees it.
        if (this.keyMap.isFireKey(keyCode)) {
            this.handleKey(this.keyMap.getRightKey());
            return true;
        } else {
            return false;
        }
    }

    public final void onSelection(MenuItem action) {
        // Cancel and any other action do nothing here.
        if (action != this.saveButton) {
            return;
        }

        try {
            AbstractSettings settings = this.getContext();
            byte sound = this.soundChoice.getSelectedValue();
            settings.writeByte((byte) -1, sound);
            // The config is committed only when sound is set to 1.
            if (sound == 1) {
                this.getConfig().clearCredentials();
            }

            String locale = this.nameField.getSelectedText();
            settings.writeString((byte) -5, locale);
            (new LocalizedText()).loadStrings(locale);
            settings.writeByte((byte) -10, this.languageChoice.getSelectedValue());
            settings.writeBoolean((byte) 11, this.autoSaveChoice.getSelectedValue() == 1);
            // Vibration is passed to the config rather than written to settings key 10, which
            // build reads.
            this.getConfig().setVibration(this.vibrationChoice.getSelectedValue());
            settings.writeByte((byte) -3, this.volumeChoice.getSelectedValue());
        } catch (Exception e) {
        }

        this.goHome();
        MessageDialog dialog = new MessageDialog((short) 50, (short) 185, (short) 150, (short) -1, new StartupListener());
        dialog.resetTimeout();
        this.openScreen(dialog);
    }

}
