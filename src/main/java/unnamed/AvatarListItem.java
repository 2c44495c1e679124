package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarListItem extends ListItem3 {
    
    public Buddy badge;
    private final boolean showSubtitle;
    private FontTheme contact;

    public AvatarListItem( boolean showSubtitle, FontTheme contact) {
        this.showSubtitle = showSubtitle;
        this.contact = contact;
    }
    
    public AvatarListItem( FontTheme contact) {
        this( true, contact );
    }

    public int getHeight() {
        if (selected) {
            // A selected item grows with the label font. Font height 14 gives 6 + 4 + 28 = 38;
            // otherwise the height is a fixed 28.
            return 6 + (11 - LocalizedText.getFontHeight(contact.getLabelFont()) / 2) + LocalizedText.getFontHeight(contact.getLabelFont()) *2 ;
        } else {
            return 28;
        }
    }

    public void paint(Graphics g, int x, int y, int width) {
        paintSelection(g, x, y, width);
        
        paintText(g, x, y, width);
    }
    
    protected final void paintText(Graphics g, int x, int y, int width) {

        // badge must be set before painting.
        Image logIcon = LocalizedText.getIcon((short)badge.availability);
        g.drawImage(logIcon, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);

        int text_margin_y = 3 + (logIcon.getHeight() / 2) - (LocalizedText.getFontHeight(contact.getLabelFont()) / 2);
        int date_x = x + 3 + logIcon.getWidth() + 3;

        g.setColor(0x000000);
        String top1 = badge.getDisplayName();
        // The subtitle shows the call target only for a phone-number buddy whose target differs
        // from the display name; otherwise it shows homePhone.
        String bottom1 = badge.isPhoneNumberContact() && ! top1.equals(badge.getCallTarget()) ? badge.getCallTarget() : badge.homePhone;
        TextUtil.drawFitted(top1, g, date_x, y + text_margin_y,
                Graphics.LEFT | Graphics.TOP, super.selected ? contact.getLabelFont() :contact.getSmallLabelFont(), width - 9 - logIcon.getWidth() );

        if ( !showSubtitle ) {
            return;
        }
        if (super.selected) {
            TextUtil.drawFitted(bottom1, g, date_x, y + 3 + (logIcon.getHeight() / 2) + (LocalizedText.getFontHeight(contact.getLabelFont()) / 2),
                    Graphics.LEFT | Graphics.TOP, contact.getSmallLabelFont(), width - 9 - logIcon.getWidth() );
        } else {
            // Unselected, the subtitle goes on the same row after the full, uncut title width.
            // g.getFont() is the font drawFitted set for a non-empty title.
            int topWidth = g.getFont().stringWidth(top1);
            g.setColor(0x666666);
            TextUtil.drawFitted(bottom1, g, date_x + topWidth + 3, y + text_margin_y,
                    Graphics.LEFT | Graphics.TOP, contact.getSmallLabelFont(), width - 12 - logIcon.getWidth() - topWidth);
        }
    }
    
    protected final void paintSelection(Graphics g, int x, int y, int width) {
        // draw gradient background when selected
        if ( super.selected) {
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
