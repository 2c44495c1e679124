/*
 * Declares one comparison of two untyped objects that returns an int.
 */
package unnamed;

public interface Comparator
{

    public abstract int compare(Object first, Object second);
}
