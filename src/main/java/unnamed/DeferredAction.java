/*
 * Lifecycle step that passes its id and ResettableTask to the canvas's sendRequest when shown;
 * attach must supply the canvas before onShow runs.
 */
package unnamed;

public final class DeferredAction implements Lifecycle
{
	private final ResettableTask handler;
	private final short id;
	private MainCanvas screen;
	
	public DeferredAction(short id, ResettableTask handler)
	{
		this.id = id;
		this.handler = handler;
	}

	public final void onShow()
	{
		screen.sendRequest(id, handler);
	}

	public final void attach(MainCanvas screen, AbstractSettings settings, Session session)
	{
		this.screen = screen;
	}

	public final boolean runsInOwnThread()
	{
		return false;
	}
}
