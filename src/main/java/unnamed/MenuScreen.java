/*
 * Builds a screen from a title row, an icon widget and two item views, and registers itself as
 * selection listener so that picking either view is routed to onItemSelected. The ok and cancel
 * items become the screen's commands, while the other four are returned by getCommands.
 */
package unnamed;

/**
 * Root screen with two selectable views. Choosing one replaces this screen with the sign-in form,
 * the other with the new account's terms screen.
 */
public final class MenuScreen extends BaseScreen implements ResultCallback {
  
  private IconRow buffer;
  private IconWidget listBox;
  private ItemView highlight;
  private ItemView selection;
  
  private MenuItem okAction;
  private MenuItem cancelAction;
  private MenuItem leftAction;
  private MenuItem rightAction;
  private MenuItem helpAction;
  private MenuItem exitAction;
  /**
   * Returned as is by getCommands; stays null until build runs.
   */
  private MenuItem[] actions;
  
  public MenuScreen() {
  }
  
  public final void build(MainCanvas canvas) {
    buffer = new IconRow((short)64);
    listBox = new IconWidget((short) 0);
    listBox.setAnchor(1);
    listBox.resetHeight();
    listBox.resetWidth();
    highlight = new ItemView((short) 3, (short) 206, (short)107);
    highlight.setMargins(0, 0, 0, 0);
    selection = new ItemView((short) 56, (short) 72, (short)108);
    selection.setMargins(0, 0, 0, 0);
    okAction = new MenuItem((short) 134, 1);
    cancelAction = new MenuItem((short) 193, 5);
    leftAction = new MenuItem((short) 198, 7);
    rightAction = new MenuItem((short) 113, 8);
    helpAction = new MenuItem((short)0, 10);
    exitAction = new MenuItem((short) 99, 4);
    actions = new MenuItem[] {leftAction, rightAction, helpAction, exitAction};
    setTitleBar(buffer);
    addItem(listBox);
    addItem(highlight);
    addItem(selection);
    setCommands(okAction, cancelAction);
    setSelectionListener(this);
  }

  /**
   * Views other than the two item views are ignored.
   */
  public final void onItemSelected(LayoutItem view) {
    if (view == highlight) {
      MenuScreen.this.replaceScreen(new SignInForm(false));
    } else if (view == selection) {
      MenuScreen.this.replaceScreen(new NewAccountTermsScreen());
    }
  }

  /**
   * Ignores parent and returns the same shared array each time, so a caller that changes it
   * changes every later result.
   */
  public final MenuItem[] getCommands(MenuItem parent) {
    return actions;
  }

}
