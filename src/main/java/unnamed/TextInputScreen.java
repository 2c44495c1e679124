/*
 * Phone-number entry screen that keeps its text and its last reported error across rebuilds. build
 * restores the input text saved under the class name, and the error code and text stored under
 * context keys -11 and -12. It then shows a BalanceRequest dialog bound to this screen. Later,
 * onLabel shows and stores a new error, and onAction fills the input. The submit command is
 * offered only while the input holds non-blank text, and updateSubmitState is re-run whenever code
 * sets the text.
 */
package unnamed;

public class TextInputScreen extends BaseScreen implements ActionListener, NavigationListener {

  /**
   * Context key under which onEnter saves the input text and build reads it back.
   */
  private final static String CLASS_NAME = TextInputScreen.class.getName();
  
  private StatusHeaderItem header;
  private PhoneNumberField input;
  private ScrollableText label;
  private MenuItem primaryAction;
  private MenuItem submitAction;
  private MenuItem cancelAction;
  private MenuItem upAction;
  private MenuItem backAction;
  private MenuItem downAction;
  private MenuItem clearAction;
  private MenuItem deleteAction;
  private MenuItem menuAction;
  private MenuItem[] actions;

  public TextInputScreen() {
  }
  
  public final void build(MainCanvas canvas) {
    header = getAppState();
    // The header comes from getAppState rather than being created here, and onAttached sets its
    // owner back to this screen on each attach.
    header.setOwner(this);
    
    ArrowTextRow arrowTextItem = new ArrowTextRow(false, (short)86, true);
    header.setChild(arrowTextItem);
    input = new PhoneNumberField((short)87);
    input.setMargins(3, 3, 3, 3);
    
    String text;
    if ((text = (String) getFromContext(CLASS_NAME)) != null && !"".equals(text))
      input.setText(text);
    
    label = new ScrollableText("", FontTheme.plainFont);
    label.setMargins(3, 3, 3, 3);
    label.resetHeight();
    
    // A code of -1, the default when nothing was stored, means no error is shown.
    int i = getContext().readInt((byte) -11, -1);
    String s = getContext().readString((byte) -12, "");
    if (i != -1)
      showError(i, s);
    
    primaryAction = new MenuItem((short) 134, 1);
    submitAction = new MenuItem((short) 35);
    submitAction.loadText();
    // Hidden until updateSubmitState finds text; build calls it only after the saved text has been
    // restored.
    submitAction.visible = false;
    cancelAction = new MenuItem((short) 131);
    upAction = new MenuItem((short) 198, 7);
    backAction = new MenuItem((short) 135, 11);
    downAction = new MenuItem((short) 113, 8);
    clearAction = new MenuItem((short)0, 10);
    deleteAction = new MenuItem((short) 209, 9);
    menuAction = new MenuItem((short) 99, 4);
    actions = new MenuItem[] {submitAction, cancelAction, upAction, downAction, clearAction, deleteAction, backAction, menuAction};
    
    setTitleBar(header);
    setFooter(createDefaultItem());
    addItem(input);
    addItem(label);
    updateSubmitState();
    setCommandListener(this);
    attachListener();
  }

  protected final void onAttached() {
    header.setOwner(this);
  }
  
  public final void onEnter() {
    storeInContext(CLASS_NAME, input.getText());
  }
  
  private void showError(int i, String s) {
    String string;
    // Code 0 shows a fixed message; any other code formats message 79 with TextUtil.formatVersion
    // of the code and text.
    if (i == 0)
      string = LocalizedText.getString((short) 41);
    else
      string = LocalizedText.formatString((short) 79, TextUtil.formatVersion(i, s));
    label.setText(string);
    flush();
  }
  
  private void attachListener() {
    showDialog(new BalanceRequest(this));
  }

  public final MenuItem[] getCommands(MenuItem parent) {
    // Back is forced visible on every call, and the same array is returned whatever the parent.
    backAction.visible = true;
    return actions;
  }
  
  /**
   * Down pushes the contact list in pop mode, left and right are swallowed, and any other key
   * falls through unhandled.
   */
  protected final boolean interceptKey(int i) {
    if (keyMap.isDownKey(i)) {
      ContactListScreen form = new ContactListScreen();
      form.setSlideDirection(1);
      showScreenAt(form, MainCanvas.MODE_POP);
      return true;
    }
    if (keyMap.isLeftKey(i) || keyMap.isRightKey(i))
      return true;
    // The call key triggers submit only while submit is offered, that is, while the input holds
    // non-blank text.
    if (keyMap.isActionKey(i) && submitAction.visible) {
      onCommand(submitAction);
      return true;
    }
    return false;
  }

  public final void onSelection(MenuItem item) {
    if (item == submitAction) {
      // Text that is not a valid phone number is refused with an info message instead of being
      // called.
      if (TextAction.messageIdForPhoneNumber(input.getText()) != -1) {
          showInfo((short) 148);
        return;
      }
      sendText(input.getText());
    } else if (item == cancelAction) {
      // Cancel shows alert 170 together with a ContactImporter bound to this screen.
      showAlert((short) 170, new ContactImporter(this));
    }
  }
  
  /**
   * The first argument is unused. After goHome, the second argument replaces the input text, and
   * submit visibility is recomputed.
   */
  public final void onAction(String s, String s1) {
    goHome();
    input.setText(s1);
    updateSubmitState();
  }
  
  public final void onLabel(String s, int i) {
    showError(i, s);
    // A StorageFullException is ignored, so the error is shown now but may not be restored by the
    // next build.
    try {
      getContext().writeInt((byte) -11, i);
      getContext().writeString((byte) -12, s);
    } catch (StorageFullException e) {
    }
  }
  
  public final void onStart() {
    attachListener();
    updateSubmitState();
  }
  
  private void updateSubmitState() {
    // Whitespace-only text counts as empty: input of two spaces leaves submit hidden and the
    // second command slot empty.
    submitAction.visible = input.getText().trim().length() > 0;
    if (submitAction.visible)
      setCommands(primaryAction, submitAction);
    else
      setCommands(primaryAction, null);
  }

}
