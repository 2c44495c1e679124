/*
 * Runs a Lifecycle's onShow on its own thread once started.
 */
package unnamed;

final class ActionThread extends Thread 
{
	private final Lifecycle action;

	ActionThread(Lifecycle action)
	{
		this.action = action;
	}
	
	public final void run()
	{
		action.onShow();
	}
}
