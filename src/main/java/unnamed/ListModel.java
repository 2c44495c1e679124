package unnamed;

import java.util.Vector;

/**
 * A list source that can be searched: FilterTask reads the full item set, filters it and hands the
 * matches back through setItems; refresh shows the full set again.
 */
public interface ListModel extends RowSource {
    Object[] getItems();

    void setItems(Vector items);

    void refresh();
}
