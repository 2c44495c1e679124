/*
 * Shows the results of a search for one query and dials the chosen result. build sets up the list
 * and shows an alert naming the query. Results then arrive through onSession, which calls close
 * and either rebuilds the list or opens a no-results dialog. refresh shows a one-off hint when the
 * result list reports kind 3, and selecting a result replaces this screen with a DialScreen for
 * its address.
 */
package unnamed;

public class SearchResultsScreen extends BaseScreen implements IndexListener, NavigationListener, Refreshable, RowSource {

    private final String query;

    private IconRow header;

    private MenuItem selectCommand;

    private MenuItem backCommand;

    private ListView listView;

    private int selectedIndex;

    private ResultList results;

    /**
     * Keeps the kind-3 hint from showing twice for one result list; onSession resets it.
     */
    private boolean hintShown;

    public SearchResultsScreen(String query) {
        this.query = query;
    }

    public final void build(MainCanvas context) {
        this.header = new IconRow((short) 64);
        // The title formats string 182 with the query.
        TextRow titleRow = new TextRow(LocalizedText.formatString((short) 182, this.query));
        this.header.setChild(titleRow);
        this.listView = new ListView(this);
        this.listView.setSelectionListener(this);
        this.listView.setScrollListener(this);
        this.selectCommand = new MenuItem((short) 4);
        this.backCommand = new MenuItem((short) 44, 6);
        this.setTitleBar(this.header);
        this.setFooter(this.createDefaultItem());
        this.addItem(this.listView);
        this.setCommands(this.selectCommand, this.backCommand);
        this.setCommandListener(this);
        // An alert built from string 188 and the query opens as soon as the screen is built.
        this.showAlert((short) 188, new TextAction(this.query));
    }

    // Shows the hint once when the result list reports status 3.
    public final void refresh() {
        if (this.hintShown || this.results.getKind() != 3) {
            return;
        }
        this.hintShown = true;
        this.showAlert((short) 101, new MoreResultsRequest());
    }

    public final void onSession(ResultList results) {
        this.hintShown = false;
        this.results = results;
        this.close();
        // An empty result opens the same no-results dialog as onSearchNoResults. Otherwise the list
        // is rebuilt.
        if (results.size() == 0) {
            this.openScreen(new MessageDialog((short) 1, (short) 146, (short) 150, (short) -1, new ShowOnlyController()));
        } else {
            this.listView.initializeList();
        }

        this.markDirty();
        this.flush();
    }

    public final void onSearchNoResults() {
        this.close();
        this.openScreen(new MessageDialog((short) 1, (short) 146, (short) 150, (short) -1, new ShowOnlyController()));
    }

    public final void setSelectedIndex(int i) {
        // Stored unchecked; onSelection checks the index before using it.
        this.selectedIndex = i;
    }

    public final ListRow apply(ListRow rowItem, int n) {
        // Before the first results arrive, no rows are produced and getRowCount reports 0.
        if (this.results == null) {
            return null;
        } 
        TitledRow titledRow;
        if ((titledRow = (TitledRow) rowItem) == null) {
            titledRow = new TitledRow(this.styleSource);
        } 
        SearchResult item;
        String title;
        // A result whose display name is null or empty shows its address as the title.
        if ((title = (item = (SearchResult) this.results.elementAt(n)).displayName) == null || title.length() == 0) {
            title = item.address;
        } 
        titledRow.setTitle(title);
        titledRow.setSubtitle(item.detail);
        return titledRow;
    }

    public final int getRowCount() {
        if (this.results == null) {
            return 0;
        } 
        return this.results.size();
    }

    public final void onSelection(MenuItem cmd) {
        if (cmd != this.selectCommand) {
            return;
        } 
        // Indexes outside the current result list, including -1, are ignored, as is every index
        // before the first results arrive.
        if (this.results == null || this.selectedIndex < 0 || this.selectedIndex >= this.results.size()) {
            return;
        } 

        this.replaceScreen(new DialScreen(((SearchResult) this.results.elementAt(this.selectedIndex)).address));
    }
}
