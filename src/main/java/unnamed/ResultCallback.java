/*
 * Callback that receives the LayoutItem chosen by a selection.
 */
package unnamed;

public interface ResultCallback {
    void onItemSelected(LayoutItem layoutItem);
}
