/*
 * A form widget that shows a wrapped caption above a box holding one option, which the left and
 * right keys cycle through. Options come either from text codes paired with byte values or from
 * plain label strings. selectByValue and getSelectedValue read values, which only the first
 * constructor sets. selectByText and getSelectedText read valueLabels, which only the second sets.
 * layout must run before paint, because paint reads the lines and boxHeight that layout fills in.
 * paint draws only while dirty and then clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionPicker extends Widget
{
    
    private final short code;
    private final short[] valueCodes;
    private final byte[] values;
    private int[] lines;
    private int boxHeight;
    /**
     * Index of the shown option, starting at 0.
     */
    private int selected;
    
    /**
     * These frame tiles are loaded once per class. checkedIcon frames the focused box and
     * uncheckedIcon the unfocused one.
     */
    private static final javax.microedition.lcdui.Image checkedIcon = LocalizedText.getCachedImage( (short)43 );
    private static final javax.microedition.lcdui.Image uncheckedIcon = LocalizedText.getCachedImage( (short)42 );
    
    private final String[] labels;
    private final String[] valueLabels;
    
    
    public OptionPicker( short code, short[] valueCodes, byte[] values )
    {
        this.code = code;
        this.valueCodes = valueCodes;
        this.values = values;
        this.labels = null;
        this.valueLabels = null;
    }
    
    
    public OptionPicker( String[] labels, String[] valueLabels )
    {
        // The label constructor also sets a code other than -1, so the caption goes through the
        // LocalizedText branches in layout and paint.
        this.code = (short)126;
        this.labels = labels;
        this.valueLabels = valueLabels;
        this.values = null;
        this.valueCodes = null;
    }
    
    
    public final void layout( int availableWidth, int availableHeight ) {
        width = availableWidth - marginLeft - marginRight;
        height = 0;
        
        boxHeight = 34;
        // The box stays 34 pixels high unless the font height + 2 exceeds 26. A 28-pixel font, for
        // example, gives 28 + 2 + 8 = 38.
        if( LocalizedText.getFontHeight( fonts.getStatusFont() ) + 2 > boxHeight - 8 ) {
            boxHeight = LocalizedText.getFontHeight( fonts.getStatusFont() ) + 2 + 8;
        }
        
        // wrap text
        if (code != -1) {
            lines = LocalizedText.wrapText( this.code, width, fonts.getStatusFont(), false );
        } else {
            lines = TextUtil.wrapLines( null, width, width, fonts.getStatusFont() );
        }
        
        if( lines != null ) {
            // Total height is lines × font height + boxHeight + 1. Two 14-pixel lines with a
            // 34-pixel box give 28 + 34 + 1 = 63.
            this.height += lines.length * LocalizedText.getFontHeight( fonts.getStatusFont() );
        }
        this.height += boxHeight; // the box we keep
        this.height++; // add extra padding
    }
    
    
    public final void paint( Graphics g, int l, int ofsY, boolean clearBackground )
    {
        if( dirty == false ) {
            return;
        }
        
        int screenY = ofsY;
        int screenX = l + marginLeft;
        
        // clean space
        if(clearBackground) {
            // Repaints the form behind the widget so that earlier box and arrow pixels do not show
            // through.
            this.form.paintRegion(g,0,0,screenX,ofsY, width, this.height );
        }
        
        g.setColor( 0x000000 );
        g.setFont( fonts.getStatusFont() );
        
        if( lines != null ) {
            for( int i=0; i < lines.length; i++ ) {
                // draw line
                if (code != -1) {
                    LocalizedText.drawWrappedLine(g, screenX, screenY, Graphics.LEFT | Graphics.TOP, lines, i );
                } else {
                    TextUtil.drawWrappedLine(null, g, screenX, screenY, Graphics.LEFT | Graphics.TOP, lines, i );
                }
                
                // next line y
                screenY += LocalizedText.getFontHeight( fonts.getStatusFont() );
            }
            // The box is indented 6 pixels only when there is a caption above it.
            screenX += 6;
        }
        
        if( focused ) {
            // draw white-based selection box
            g.setColor( 0xFFFFFF );
            // The white fill is inset 4 pixels on each side of the box, which spans from screenX
            // to l + getWidth().
            g.fillRoundRect( screenX + 4,
                    screenY + 4,
                    getWidth() - screenX + l - 8,
                    boxHeight - 8,
                    7,
                    7
                    );
            
            GradientUtil.drawTiledFrame( g,
                    checkedIcon,
                    screenX,
                    screenY,
                    getWidth()-screenX + l,
                    boxHeight );
        } else {
            // The unfocused frame is inset 3 pixels on all sides, so it is drawn smaller than the
            // focused one.
            GradientUtil.drawTiledFrame(g,
                    uncheckedIcon,
                    screenX + 3,
                    screenY + 3,
                    getWidth() - screenX + l - 6,
                    boxHeight - 6 );
        }
        
        // arrows
        g.setColor( 0x000000 );
        g.setFont( fonts.getErrorFont() );
        
        if( focused ) {
            int icCenter = screenY + boxHeight / 2;
            int ofsIc = screenX + 8;
            
            // Left arrow, pointing left: its apex is 8 pixels into the box, and it is 6 pixels
            // wide and 12 tall, centred on the box.
            g.fillTriangle( ofsIc, // x0
                    icCenter, // y0
                    ofsIc + 6, // x1
                    icCenter - 6, // y1
                    ofsIc + 6, // x2
                    icCenter + 6 // y2
                    );
            
            // The right arrow's apex is set from the widget width alone, 10 pixels in, and it
            // points right.
            ofsIc = width - 4 - 6;
            
            g.fillTriangle( ofsIc, // x0
                    icCenter, // y0
                    ofsIc - 6, // x1
                    icCenter - 6, // y1
                    ofsIc - 6, // x2
                    icCenter + 6 // y2
                    );
        }
        
        // A focused box loses another 20 pixels so that the text stays clear of both arrows.
        int textWidth = getWidth() - screenX + l - 14;
        if( focused ) {
            textWidth -= 20;
        }
        
        // In label mode the shown text comes from labels, otherwise from the string for
        // valueCodes[selected]. The text is centred at half the box width + 10.
        TextUtil.drawFitted( this.valueCodes == null ? this.labels[this.selected] : LocalizedText.getString( this.valueCodes[this.selected] ),
                g,
                (getWidth()-screenX+l) / 2 + 4 + 6,
                screenY + ((boxHeight / 2) - (LocalizedText.getFontHeight( fonts.getErrorFont() ) / 2)),
                Graphics.HCENTER | Graphics.TOP,
                fonts.getErrorFont(),
                textWidth );
        
        dirty = false;
    }
    
    
    public final boolean handleKey( int key )
    {
        // The option count comes from whichever array the constructor filled.
        final int selectCount = values == null ? valueLabels.length : values.length;
        
        if( keyMap.isLeftKey( key ) ) {
            // Selection wraps around. With 3 options, left from 0 goes to 2, and right from 2 goes
            // to 0.
            if( --this.selected < 0) {
                this.selected = selectCount - 1;
            }
            invalidate();
            return true;
        }
        if( keyMap.isRightKey( key ) ) {
            if( ++this.selected == selectCount) {
                this.selected = 0;
            }
            invalidate();
            return true;
        }
        // Keys other than left and right are not consumed.
        return false;
    }
    
    
    public final void selectByValue( byte value )
    {
        // The first matching entry wins. With no match the selection is unchanged, and no
        // invalidate is called here.
        for( int i = 0; i < values.length; ++i ) {
            if( value == values[ i ] ) {
                selected = i;
                break;
            }
        }
    }
    
    
    public final byte getSelectedValue()
    {
        return values[ selected ];
    }
    
    
    public final void selectByText( String value )
    {
        // value must be non-null, since equals is called on it. Duplicate labels select the first
        // match.
        for( int i = 0; i < valueLabels.length; ++i ) {
            if( value.equals( valueLabels[ i ] ) ) {
                selected = i;
                break;
            }
        }
    }
    
    
    public final String getSelectedText()
    {
        return valueLabels[ selected ];
    }
}
