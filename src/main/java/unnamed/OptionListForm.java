/*
 * Offers server-suggested user names as a list. The constructor splits the suggestion string into
 * names once. The ListView reads them through getRowCount and apply. setSelectedIndex records the
 * row that onSelection later stores. The selected index starts at -1, so Select does nothing until
 * the list reports a row.
 */
package unnamed;

import java.util.Vector;

/**
 * User names the server suggests when the chosen one is taken (space-separated). Selecting one
 * stores it as the user name (key -7) and registers again; Back returns to the user name form.
 */
public class OptionListForm extends BaseScreen implements IndexListener, NavigationListener, RowSource {
    private final String[] names;
    private IconRow header;
    private ListView listView;
    private MenuItem selectCommand;
    private MenuItem backCommand;
    private int selectedIndex = -1;

    public OptionListForm(String suggestions) {
        Vector found = new Vector();
        // A null suggestion string leaves the list empty, which also hides Select in build.
        if (suggestions != null) {
            Tokenizer tokens = new Tokenizer(" ", suggestions);
            String name;
            while ((name = tokens.nextToken()) != null) {
                // Adjacent spaces give empty tokens, which are skipped.
                if (name.length() > 0) {
                    found.addElement(name);
                }
            }
        }
        this.names = new String[found.size()];
        found.copyInto(this.names);
    }

    public final void build(MainCanvas context) {
        this.header = new IconRow((short) 64);
        TextRow titleRow = new TextRow((short) 74);
        this.header.setChild(titleRow);
        this.listView = new ListView(this);
        this.listView.setSelectionListener(this);
        this.selectCommand = new MenuItem((short) 4);
        this.backCommand = new MenuItem((short) 44);
        this.setTitleBar(this.header);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.listView);
        // Select is offered only when there is at least one name.
        this.setCommands(this.names.length > 0 ? this.selectCommand : null, this.backCommand);
        this.setCommandListener(this);
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    /**
     * An empty list gives no row; otherwise the row passed in is reused when present, so it must
     * be a LabelItem or null.
     */
    public final ListRow apply(ListRow rowItem, int n) {
        if (this.names.length == 0) {
            return null;
        }
        LabelItem label;
        if ((label = (LabelItem) rowItem) == null) {
            label = new LabelItem(this.styleSource);
        }
        label.text = this.names[n];
        return label;
    }

    public final int getRowCount() {
        return this.names.length;
    }

    public final void onSelection(MenuItem cmd) {
        if (cmd == this.backCommand) {
            this.showScreenAt(new NewAccountCredentialsForm(), MainCanvas.MODE_POP);
            return;
        }
        // Out-of-range indexes, such as the initial -1, are ignored rather than used to index
        // names.
        if (cmd != this.selectCommand || this.selectedIndex < 0 || this.selectedIndex >= this.names.length) {
            return;
        }
        // If the store is full, whatever user name was stored before stays, yet registration is
        // still sent.
        try {
            this.getContext().writeString((byte) -7, this.names[this.selectedIndex]);
        } catch (StorageFullException e) {
        }
        this.getNavigator().sendRequest(1, (short) 77, new RegisterUserForm());
    }
}
