package unnamed;

import java.util.Hashtable;

/**
 * Receives what the connection reports: incoming packets, login and registration results, and
 * the failures WorkerThread turns into result codes.
 */
public interface DataListener {

    void setListener(Packet packet);

    void onLoginResult(boolean success, Hashtable properties);

    void onStatus(boolean enabled, boolean registered, Hashtable properties);

    void onData(Hashtable properties);

    void onEvent(int code, Hashtable properties);

    void onRemove(int code, Hashtable properties);

    void onUpdate(int code, Hashtable properties);

    void notifyRefresh();

    void finish();
}
