package unnamed;

/**
 * Implemented by holders of resources; for example, ab closes its socket here.
 */
public interface Disposable {
    public void dispose();
}
