package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list item containing a check box.
 */
public final class CheckBoxItem extends AvatarListItem {
    private boolean checked;

    private static Image checkedIcon = LocalizedText.loadImage((short) 41);
    private static Image uncheckedIcon = LocalizedText.loadImage((short) 39);

    public CheckBoxItem(FontTheme fonts) {
        super(false, fonts);
    }
    // ===============
    // DESIGN CONTROLS
    // ===============
    /**
     * Specifies whether the check box is checked.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    // ======
    // PAINT
    // ======
    /**
     * Paints the item into the given graphics object.
     */
    public final void paint(Graphics graphics, int x, int y, int width) {
        Image image;

        paintSelection(graphics, x, y, width);

        image = checked ? checkedIcon : uncheckedIcon;

        graphics.drawImage(image, x + 3, y
                + (28 - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        paintText(graphics, x + 3 + image.getWidth(), y, width);
    }

    public final int getHeight() {
        return 28;
    }
}
