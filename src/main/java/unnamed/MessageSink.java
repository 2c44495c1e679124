/*
 * Receives server messages; the login handler sends its status and error notices through
 * onMessage.
 */
package unnamed;

public interface MessageSink extends BaseListener
{
    void onMessage(ServerMessage message);
}
