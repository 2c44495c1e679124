/*
 * Callback that reports a new index as a single int.
 */
package unnamed;

public interface ValueListener
{
    void onIndexChanged(int index);
}
