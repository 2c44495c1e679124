package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row that a ListView or ScrollList paints; a RowSource fills it for one index.
 */
public abstract class ListRow {

	boolean selected;
	public abstract int getHeight();
	public abstract void paint(Graphics g, int x, int y, int width);
}
