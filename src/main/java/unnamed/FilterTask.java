/*
 * Timer task that rebuilds a list model from the items the matcher accepts for the current search
 * box text. The version taken at construction is compared with the owner's lastEventTime before
 * and after the scan, so a run scheduled before a newer event does nothing.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

final class FilterTask extends TimerTask {
    private final long version;
    private final Checker matcher;
    private final ListView owner;
    private final ListModel source;

    public FilterTask(ListView listView, Checker checker, ListModel item, long lastEventTime) {
        this.owner = listView;
        this.matcher = checker;
        this.source = item;
        this.version = lastEventTime;
    }

    public final void run() {
        if (this.version != this.owner.lastEventTime) {
            return;
        }
        MultiTapTextField field = this.owner.searchBox;
        String filter = new String(field.buffer, 0, field.length);
        Object[] items = this.source.getItems();
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (this.matcher.accepts(items[i], filter)) {
                v.addElement(items[i]);
            }
        }
        // Checked again because a newer event may arrive while the loop runs, and a stale result
        // must not overwrite a newer filter.
        if (this.version != this.owner.lastEventTime) {
            return;
        }
        // Scroll is reset first, then the model gets the matches; with no matches it receives an
        // empty Vector.
        this.owner.resetScroll();
        this.source.setItems(v);
    }
}
