/*
 * Draws one buddy row in a list: a status icon picked by availability, the display name and, if
 * enabled, a subtitle. Selected rows sit on a gradient and stack the subtitle under the title.
 * Unselected rows are a fixed 28 pixels high, with a grey subtitle placed after the name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarListItem extends ListRow {
    
    public Buddy buddy;
    private final boolean showSubtitle;
    private FontTheme fonts;

    public AvatarListItem( boolean showSubtitle, FontTheme fonts) {
        this.showSubtitle = showSubtitle;
        this.fonts = fonts;
    }
    
    public AvatarListItem( FontTheme fonts) {
        this( true, fonts );
    }

    public int getHeight() {
        if (selected) {
            // Selected height is 6 + (11 - half the label font height) + two label font heights.
            // With a 16-pixel font this is 6 + 3 + 32 = 41.
            return 6 + (11 - LocalizedText.getFontHeight(fonts.getLabelFont()) / 2) + LocalizedText.getFontHeight(fonts.getLabelFont()) *2 ;
        } else {
            return 28;
        }
    }

    public void paint(Graphics g, int x, int y, int width) {
        paintSelection(g, x, y, width);
        
        paintText(g, x, y, width);
    }
    
    protected final void paintText(Graphics g, int x, int y, int width) {

        // buddy must be set before painting.
        Image statusIcon = LocalizedText.getIcon((short)buddy.availability);
        g.drawImage(statusIcon, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);

        // Centres the title vertically on the icon. With a 16-pixel icon and a 12-pixel font, the
        // offset is 3 + 8 - 6 = 5 below y.
        int textOffsetY = 3 + (statusIcon.getHeight() / 2) - (LocalizedText.getFontHeight(fonts.getLabelFont()) / 2);
        int textX = x + 3 + statusIcon.getWidth() + 3;

        g.setColor(0x000000);
        String title = buddy.getDisplayName();
        // The subtitle shows the call target only for a phone-number buddy whose target differs
        // from the display name; otherwise it shows homePhone.
        String subtitle = buddy.isPhoneNumberContact() && ! title.equals(buddy.getCallTarget()) ? buddy.getCallTarget() : buddy.homePhone;
        // The 9 pixels taken off the width cover the 3-pixel margin, the 3-pixel gap after the
        // icon and 3 pixels on the right.
        TextUtil.drawFitted(title, g, textX, y + textOffsetY,
                Graphics.LEFT | Graphics.TOP, super.selected ? fonts.getLabelFont() :fonts.getSmallLabelFont(), width - 9 - statusIcon.getWidth() );

        if ( !showSubtitle ) {
            return;
        }
        if (super.selected) {
            TextUtil.drawFitted(subtitle, g, textX, y + 3 + (statusIcon.getHeight() / 2) + (LocalizedText.getFontHeight(fonts.getLabelFont()) / 2),
                    Graphics.LEFT | Graphics.TOP, fonts.getSmallLabelFont(), width - 9 - statusIcon.getWidth() );
        } else {
            // When the title is non-empty, drawFitted has just set the title font on g. titleWidth
            // is therefore measured in that font, and the subtitle starts 3 pixels after it.
            int titleWidth = g.getFont().stringWidth(title);
            g.setColor(0x666666);
            TextUtil.drawFitted(subtitle, g, textX + titleWidth + 3, y + textOffsetY,
                    Graphics.LEFT | Graphics.TOP, fonts.getSmallLabelFont(), width - 12 - statusIcon.getWidth() - titleWidth);
        }
    }
    
    protected final void paintSelection(Graphics g, int x, int y, int width) {
        // draw gradient background when selected
        if ( super.selected) {
            // The gradient height comes from getHeight(), so it always matches the taller selected
            // row.
            GradientUtil.drawGradient(g,
                    x,
                    y,
                    width - 1,
                    getHeight() - 1,
                    0xB0E6FA,
                    0x00AFF0,
                    1,
                    0x00AFF0,
                    LocalizedText.sixSteps);
        }
    }
    
}
