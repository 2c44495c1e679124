package unnamed;

/**
 * An item of fixed height in the layout, sized to hold two lines of label
 * text.
 */
public abstract class LayoutItem extends Widget {

    public final void layout(final int width, final int h) {
        // A 14-pixel label font gives 6 + (11 - 7) + 28 = 38.
        height = 6 + (11 - LocalizedText.getFontHeight(fonts.getLabelFont()) / 2) + (LocalizedText.getFontHeight(fonts.getLabelFont()) << 1);
        this.width = width - marginLeft - marginRight;
    }
}
