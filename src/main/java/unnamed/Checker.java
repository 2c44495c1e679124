/*
 * Decides whether a text is accepted for a given request object.
 */
package unnamed;

public interface Checker {

    public boolean accepts(Object req, String text);

}
