/*
 * Turns a numeric style code into a skin and padding for a ScrollList, and draws the matching
 * frame behind it. The three skin objects are shared through a static array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import impl.DeviceSetup;

public final class FrameStyle {
	public Widget skin;
	private static Widget[] skins = { new PlainFrameSkin(), new BorderSkin(1), new BorderSkin(0) };
	private int style;

	public FrameStyle(int style) {
		this.style = style;
	}

	/**
	 * Codes outside 0 to 4 leave both the skin and the list's padding unchanged. Style 4 also sets
	 * the list's alignment.
	 */
	public final void applyTo(ScrollList list) {
		if (style == 0) {
			skin = skins[0];
			list.setPadding(0, 0, 0, 0);
		} else if (style == 1) {
			skin = skins[0];
			list.setPadding(4, 0, 4, 0);
		} else if (style == 2 || style == 3) {
			skin = skins[1];
			list.setPadding(4, 4, 4, 4);
		} else if (style == 4) {
			skin = skins[2];
			list.setPadding(6, 0, 4, 0);
			list.setAlignment(1);
		}
	}

	/**
	 * Styles 0 and 1 fill the area with white, and styles 2 and 3 draw through FrameDrawer with
	 * different first arguments. Any other code draws nothing here.
	 */
	public final void drawFrame(Graphics g, int x, int y, int width, int height) {
		if (style == 0 || style == 1) {
			g.setColor(0xffffff);
			g.fillRect(x, y, width, height);
		} else if (style == 2) {
			FrameDrawer.draw(g, x, y, width, height, 13, 2, DeviceSetup.frameColor);
		} else if (style == 3) {
			FrameDrawer.draw(g, x, y, width, height, 5, 2, DeviceSetup.frameColor);
		}
	}
}
