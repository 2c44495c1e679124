/*
 * Paints a list row with an icon and up to two lines of text beside it, using the fonts of the
 * given FontTheme. The primary line, in the label font, is centered on the icon's vertical middle.
 * The secondary line, in the small label font, starts right below it. A selected row gets a
 * gradient background first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconTextRow extends ListRow {

  public Image icon;
  public String primaryText;
  public String secondaryText;
  
  private final FontTheme style;
  
  public IconTextRow(FontTheme style) {
    this.style = style;
  }
  
  /**
   * With label font height h this is 6 + (11 - h/2) + 2h. Example: h = 14 gives 6 + 4 + 28 = 38.
   */
  public final int getHeight() {
    return 6 + (11 - LocalizedText.getFontHeight(style.getLabelFont()) / 2) + (LocalizedText.getFontHeight(style.getLabelFont()) << 1);
  }
  
  /**
   * icon must be set, since it is drawn and measured unconditionally.
   */
  public final void paint(Graphics g, int x, int y, int width) {
    if (super.selected)
      GradientUtil.drawGradient(g, x, y, width - 1, getHeight() - 1, 0xb0e6fa, 0xaff0, 1, 0xaff0, LocalizedText.sixSteps);
    
    g.drawImage(icon, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
    g.setColor(0xff000000);
    // Both text lines start 6 pixels right of the icon and are fitted to the row width less the
    // icon width and 15.
    if (primaryText != null)
      TextUtil.drawFitted(primaryText, g, x + icon.getWidth() + 6, y + 3 + icon.getHeight() / 2 - LocalizedText.getFontHeight(style.getLabelFont()) / 2, Graphics.LEFT | Graphics.TOP, style.getLabelFont(), width - icon.getWidth() - 15);
    if (secondaryText != null) {
      g.setFont(style.getSmallLabelFont());
      TextUtil.drawFitted(secondaryText, g, x + icon.getWidth() + 6, y + 3 + icon.getHeight() / 2 + LocalizedText.getFontHeight(style.getLabelFont()) / 2, Graphics.LEFT | Graphics.TOP, style.getSmallLabelFont(), width - icon.getWidth() - 15);
    }
    
  }
  
}
