/*
 * Screen that asks for search text: build creates the title row, header, input field and the
 * search and back commands and registers itself as their listener; picking search replaces this
 * screen with a SearchResultsScreen for the typed text.
 */
package unnamed;

public final class SearchForm extends BaseScreen implements NavigationListener {
    private IconRow rootContainer;
    private TextInputItem queryField;
    private MenuItem searchCommand;
    private MenuItem backCommand;

    /**
     * Must run before onSelection, since it creates the field and command that onSelection reads.
     */
    public final void build(MainCanvas canvas) {
        this.rootContainer = new IconRow((short) 64);
        TextRow header = new TextRow((short) 189);
        this.rootContainer.setChild(header);
        this.queryField = new TextInputItem((short) 191, 256);
        this.queryField.setMargins(3, 3, 2, 0);
        this.searchCommand = new MenuItem((short) 187);
        this.backCommand = new MenuItem((short) 44, 6);
        setTitleBar(this.rootContainer);
        setFooter(createDefaultItem());
        addItem(this.queryField);
        setCommands(this.searchCommand, this.backCommand);
        setCommandListener(this);
    }

    /**
     * Only the search command acts; it opens a search with the current input text.
     */
    public final void onSelection(MenuItem item) {
        if (item != this.searchCommand)
            return;
        replaceScreen(new SearchResultsScreen(this.queryField.getText()));
    }
}
