/*
 * Draws an image inside a focusable item, either as a single picture or as a vertical strip of
 * square frames shown one per paint. An optional solid fill is painted first. Fixed-height mode
 * sizes the item to one frame plus its vertical padding. Each paint centres the frame, clips to it
 * and, while animating, moves to the next frame and asks the navigator for another repaint, so the
 * animation keeps running for as long as the item is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedImageItem extends Focusable
{
    private Image image;
    private boolean animating;
    private int frameCount;
    private int currentFrame;
    private boolean hasFixedHeight;
    private boolean hasFill;
    private int fillColor;
    
    /**
     * Turns on the background fill; the fixed-height flag given here can still be changed later
     * through enableFixedHeight.
     */
    public AnimatedImageItem(Image image, boolean fixedHeight, int fillColor)
    {
        this(image, false);
        hasFixedHeight = fixedHeight;
        this.fillColor = fillColor;
        hasFill = true;
    }
    
    public AnimatedImageItem(Image image, boolean animating)
    {
        this.image = image;
        this.animating = animating;
        // animation frames are stacked vertically, each as tall as the image is wide
        if (animating)
        {
            // For example, a 32x128 strip gives 128 / 32 = 4 frames.
            frameCount = image.getHeight() / image.getWidth();
        } else {
            frameCount = 1;
        }
    }
    
    public void enableFixedHeight(boolean flag)
    {
        hasFixedHeight = flag;
    }
    
    public int getPreferredHeight()
    {
        if (hasFixedHeight)
        {
            // Uses one frame's height rather than the whole strip's, so a 4-frame 32x128 strip
            // with 2 pixels of padding above and below reports 36.
            return paddingTop + image.getHeight() / frameCount + paddingBottom;
        }
        return height;
    }
    
    public void paint(Graphics graphics)
    {
        if (hasFill)
        {
            graphics.setColor(fillColor);
            graphics.fillRect(left, top,
                    getWidth(), getPreferredHeight());
        }
        if (image != null)
        {
            // The clip is narrowed below, so it is saved here and put back after drawing to leave
            // the caller's clip unchanged.
            saveClip(graphics);
            graphics.clipRect(left, top, getWidth(), getPreferredHeight());
            int width = image.getWidth();
            int height = image.getHeight() / frameCount;
            int frameX = left + (getWidth() - width) / 2;
            // Centres the frame; a 32-pixel frame in a 36-pixel-high item is drawn 2 pixels below
            // top.
            int frameY = top + (getPreferredHeight() - height) / 2;
            if (animating)
            {
                graphics.clipRect(frameX, frameY, width, height);
                // Shifts the whole strip up so that only the current frame falls inside the clip;
                // frame 2 of 32-pixel frames is drawn at frameY - 64.
                graphics.drawImage(image, frameX, frameY - currentFrame * height, Graphics.TOP | Graphics.LEFT);
                // Wraps back to frame 0 after the last frame, and the repaint request makes the
                // next frame appear on the following paint.
                currentFrame = (currentFrame + 1) % frameCount;
                Navigator.getInstance().requestRepaint();
            } else {
                graphics.drawImage(image, frameX, frameY, Graphics.TOP | Graphics.LEFT);
            }
            restoreClip(graphics);
        }
    }
}
