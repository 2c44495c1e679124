/*
 * A Screen subclass that adds nothing of its own.
 */
package unnamed;

public final class BlankScreen extends Screen {}
