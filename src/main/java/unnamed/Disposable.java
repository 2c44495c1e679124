package unnamed;

/**
 * Implemented by holders of resources; for example, SocketLink closes its socket here.
 */
public interface Disposable {
    public void dispose();
}
