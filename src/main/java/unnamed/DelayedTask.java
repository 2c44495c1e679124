/*
 * Timer task that, when its Timer fires it, calls replace on the canvas with the stored target
 * screen.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedTask extends TimerTask
{
	private final BaseScreen target;
	private final MainCanvas screen;

	DelayedTask(MainCanvas screen, BaseScreen target)
	{
		this.screen = screen;
		this.target = target;
	}
	
	public final void run()
	{
		screen.replace(target);
	}
}
