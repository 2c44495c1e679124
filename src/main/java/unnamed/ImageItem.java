/*
 * Menu item that also carries an image fixed at construction, plus a public selected flag starting
 * false.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageItem extends MenuItem {
    public ImageItem(short id, Image image) {
        super(id, -1);
        this.image = image;
        this.selected = false;
    }

    public final Image getImage() {
        return this.image;
    }

    public boolean selected;
    private final Image image;
}
