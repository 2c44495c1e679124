package unnamed;

import java.util.Vector;

/**
 * The Vector is static, so every instance shares a single queue.
 */
final class HttpRequestQueue 
{
    // Instance Variables
    private static Vector queue = new Vector();

    // Methods
    //constructor
    public HttpRequestQueue()
    {
    } //end constructor
    
    public synchronized void enqueue(final HttpRequest request)
    {
        queue.addElement(request);

        // wake up waiters if any
        notifyAll();
        new StringBuffer("HttpRequestQueue size: ").append(queue.size()).toString();
    } //end method
    
    /**
     * Blocks until a request arrives and returns null if interrupted. onQueueEmpty is called
     * before each wait.
     */
    public HttpRequest dequeue()
    {
        // waits for a message arrival, if queue is empty
        HttpRequest request = null;

        synchronized (this)
        {
            // The loop re-checks after every wakeup, since one may find the queue still empty.
            while (queue.size() == 0)
            {
                // wait for notify
                GuiUtils utils = GuiUtils.getInstance();
               
                utils.onQueueEmpty();
                try
                {
                    wait();
                }
                catch (InterruptedException exception)
                {
                    return null;
                } //end catch

            } //end while

            // pull the first message available
            request = (HttpRequest) queue.firstElement();

            // Requests leave in the order they were enqueued.
            queue.removeElementAt(0);
        }

        if (request != null)
        {
            GuiUtils utils = GuiUtils.getInstance();
            
            utils.onRequestTaken();
        }
        
        return request;
    } //end method
    
    public static synchronized void clearQueue()
    {
        queue.removeAllElements();
    } //end method
    
    /**
     * Removes every queued request of the given type.
     */
    public static synchronized void removeByType(final int type)
    {
        // walk backwards so removals don't skip elements
        for (int i = queue.size() - 1; i >= 0; i--)
        {
            HttpRequest message;
            message = (HttpRequest) queue.elementAt(i);
            if (message.getType() == type)
                queue.removeElementAt(i);
        } //end for
    } //end method
}
