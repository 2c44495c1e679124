/*
 * A Lifecycle that can also be started again through restart.
 */
package unnamed;

public interface ResettableTask extends Lifecycle {
    void restart();
}
