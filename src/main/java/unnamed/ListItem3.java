package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ListItem3 {

	boolean selected;
	public abstract int getHeight();
	public abstract void paint(Graphics g, int x, int y, int width);
}
