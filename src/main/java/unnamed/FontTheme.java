/*
 * Declares the fifteen font roles a concrete theme must supply and builds four shared system-face
 * fonts when the class loads. The shared fonts cover bold and plain styles in small and medium
 * sizes. Widgets can read them directly without a theme instance, as InfoPanel does for its value
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font roles each theme supplies, plus shared fonts of the system face.
 */
public abstract class FontTheme {
    public static final Font boldSmallFont;
    public static final Font boldFont;
    public static final Font plainFont;
    public static final Font smallFont;

    public abstract Font getTitleFont();

    public abstract Font getSubtitleFont();

    public abstract Font getLabelFont();

    public abstract Font getSmallLabelFont();

    public abstract Font getMenuFont();

    public abstract Font getButtonFont();

    public abstract Font getInputFont();

    public abstract Font getHintFont();

    public abstract Font getErrorFont();

    public abstract Font getStatusFont();

    public abstract Font getCaptionFont();

    public abstract Font getNoticeFont();

    public abstract Font getListFont();

    public abstract Font getDialogFont();

    public abstract Font getMessageFont();

    static {
        // These fonts are created once in the static initializer, so every theme and every caller
        // shares the same Font objects.
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
