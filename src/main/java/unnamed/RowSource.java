package unnamed;

/**
 * Supplies the rows of a list. apply fills a recycled row (or a new one when null) for the given
 * index; getRowCount is the row count.
 */
public interface RowSource {
    ListRow apply(ListRow item, int index);

    int getRowCount();
}
