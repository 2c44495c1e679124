/*
 * Draws decorations straight onto a MIDP Graphics: drawGradient paints a bar row by row with a
 * vertical colour blend, inset corners and an optional border, and drawTiledFrame builds a frame
 * from one corner image. The frame method paints that image rotated into all four corners, then
 * expands its last pixel column and last pixel row into 16-pixel tiles for the edges, flipping or
 * mirroring them for the opposite sides. drawTiledFrame saves the clip it finds and sets it back
 * after drawing the right edge; the class keeps no state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GradientUtil {
    public GradientUtil() {
    }

    /**
     * Each channel delta is split into an integer step, added after every row, and a remainder
     * spread as row * remainder / height. For red 0 to 10 over height 4, step and remainder are
     * both 2, so rows get 0, 2, 5 and 7. height must be non-zero because it is a divisor, and
     * insets must not be null. Rows between the top and bottom inset runs keep the last inset set.
     */
    public static void drawGradient(Graphics g, int x, int y, int width, int height, int startColor, int endColor, int borderSize, int borderColor, int[] insets) {
        int inset = 0;
        int previousInset = 0;
        short red = (short)(startColor >> 16 & 255);
        short green = (short)(startColor >> 8 & 255);
        short blue = (short)(startColor & 255);
        int insetCount = insets.length;
        short redStep = (short)(((endColor >> 16 & 255) - (startColor >> 16 & 255)) / height);
        short greenStep = (short)(((endColor >> 8 & 255) - (startColor >> 8 & 255)) / height);
        short blueStep = (short)(((endColor & 255) - (startColor & 255)) / height);
        short redRemainder = (short)(((endColor >> 16 & 255) - (startColor >> 16 & 255)) % height);
        short greenRemainder = (short)(((endColor >> 8 & 255) - (startColor >> 8 & 255)) % height);
        short blueRemainder = (short)(((endColor & 255) - (startColor & 255)) % height);
        for(int row = 0; row < height; ++row) {
            // the first and last rows are indented to round the corners
            if(row < insetCount) {
                inset = insets[row];
            } else if(height - row <= insetCount) {
                inset = insets[height - row - 1];
            }

            g.setColor(red + row * redRemainder / height, green + row * greenRemainder / height, blue + row * blueRemainder / height);
            // The top and bottom borderSize rows are drawn wholly in the border colour instead of
            // the blend.
            if((row < borderSize || row >= height - borderSize) && borderSize > 0) {
                g.setColor(borderColor);
            }

            g.drawLine(x + inset, y + row, x + width - inset, y + row);
            if(borderSize > 0) {
                g.setColor(borderColor);
                // Each side piece is borderSize wide plus the inset change to the neighbouring
                // row, so stepped corners stay joined. In the upper part the neighbour is the
                // previous row, and row 0 counts as its own neighbour; inside the bottom inset run
                // it is the next row down. For insets {3, 1} and borderSize 1, row 1 gets width |1
                // + 3 - 1| = 3, covering x+1 to x+3, where row 0's line starts.
                int borderWidth = 0;
                int rightX = 0;
                if(height - row > insetCount) {
                    if(row == 0) {
                        previousInset = inset;
                    }

                    rightX = x + width - 1 - (previousInset - borderSize);
                    borderWidth = Math.abs(borderSize + previousInset - inset);
                } else {
                    int nextInset = 0;
                    if(height - row == 1) {
                        nextInset = inset;
                    } else {
                        nextInset = insets[height - row - 1 - 1];
                    }

                    rightX = x + width - 1 - (nextInset - borderSize);
                    borderWidth = Math.abs(borderSize + nextInset - inset);
                }

                g.fillRect(x + inset, y + row, borderWidth, 1);
                g.fillRect(rightX, y + row, borderWidth, 1);
            }

            red += redStep;
            green += greenStep;
            blue += blueStep;
            previousInset = inset;
        }

    }

    /**
     * endX and endY arrive as the frame's width and height, and img fills the top-left corner. The
     * edges between the corners are tiled under a clip, so the last tile in each run is cut off at
     * the corner.
     */
    public static void drawTiledFrame(Graphics g, Image img, int startX, int startY, int endX, int endY) {
        try {
            --endX;
            --endY;
            Sprite corner = new Sprite(img);
            int imgHeight = img.getHeight();
            int imgWidth = img.getWidth();
            corner.setRefPixelPosition(startX, startY);
            corner.paint(g);
            // The rotations turn around the reference pixel, so each rotated corner extends inward
            // from where it is placed.
            corner.setTransform(Sprite.TRANS_ROT90);
            corner.setRefPixelPosition(startX + endX, startY);
            corner.paint(g);
            corner.setTransform(Sprite.TRANS_ROT270);
            corner.setRefPixelPosition(startX, startY + endY);
            corner.paint(g);
            corner.setTransform(Sprite.TRANS_ROT180);
            corner.setRefPixelPosition(startX + endX, startY + endY);
            corner.paint(g);
            // After the decrement, innerWidth + 1 is the pixel count between the two top corners,
            // which is why the clips below add 1.
            int innerWidth = endX - (imgWidth << 1);
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipHeight = g.getClipHeight();
            int clipWidth = g.getClipWidth();
            int i;
            int innerX = startX + imgWidth;
            int shift = 0;
            int[] column = new int[imgHeight << 4];
            img.getRGB(column, 0, 1, imgWidth - 1, 0, 1, imgHeight);
            i = imgHeight;

            int chunk;
            // stretch each pixel of the last image column into a row of 16 pixels
            while(i > 0) {
                // Rows expand from the bottom up: image row i-1 fills slots 16(i-1) to 16i-1, all
                // at or above index i-1, so the compact pixels still waiting below are not
                // overwritten. The pixel goes into the last slot and is copied leftward in runs of
                // 1, 2, 4 and 8; at chunk 16 the final copy has length 0.
                column[(i << 4) - 1] = column[i - 1];

                while(true) {
                    chunk = 1 << shift;
                    if(16 < chunk << 1) {
                        System.arraycopy(column, (i << 4) - chunk, column, i - 1 << 4, 16 - chunk);
                        shift = 0;
                        --i;
                        break;
                    }

                    System.arraycopy(column, (i << 4) - chunk, column, (i << 4) - (chunk << 1), chunk);
                    ++shift;
                }
            }

            Image tile = Image.createRGBImage(column, 16, imgHeight, true);
            g.setClip(innerX, startY, innerWidth + 1, imgHeight);

            for(i = 0; i <= innerWidth; i += 16) {
                // Tiles step by 16 until they pass the last edge pixel, and the clip trims the
                // overshoot. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.drawImage(tile, innerX + i, startY, 20);
            }

            int[] flipped = new int[column.length];

            int rowChunk;
            for(i = 0; i < imgHeight; ++i) {
                // Rows are copied in reverse order, flipping the top-edge tile vertically for the
                // bottom edge.
                System.arraycopy(column, i << 4, flipped, flipped.length - (i + 1 << 4), 16);
            }

            tile = Image.createRGBImage(flipped, 16, imgHeight, true);
            g.setClip(innerX, startY + endY - imgHeight + 1, innerWidth + 1, imgHeight);

            for(i = 0; i <= innerWidth; i += 16) {
                g.drawImage(tile, innerX + i, startY + endY - imgHeight + 1, 20);
            }

            int[] row = new int[imgWidth << 4];
            img.getRGB(row, 0, imgWidth, 0, imgHeight - 1, imgWidth, 1);
            shift = 0;

            // repeat the last image row 16 times by doubling the filled part
            while(true) {
                rowChunk = imgWidth << shift;
                // With w = imgWidth, copies of w, 2w, 4w and 8w entries fill all 16 rows. The
                // branch is taken when rowChunk reaches 16w, where the copy length is 0.
                if(imgWidth << 4 < rowChunk << 1) {
                    System.arraycopy(row, 0, row, rowChunk, (imgWidth << 4) - rowChunk);
                    tile = Image.createRGBImage(row, imgWidth, 16, true);
                    int edgeY = startY + imgHeight;
                    int edgeHeight = endY - (imgHeight << 1);
                    // This clip spans the full frame width, so it also covers the right edge drawn
                    // below.
                    g.setClip(startX, edgeY, endX + 1, edgeHeight + 1);

                    for(i = 0; i <= edgeHeight; i += 16) {
                        g.drawImage(tile, startX, edgeY + i, 20);
                    }

                    // mirror the row for the right edge
                    int last = imgWidth - 1;
                    // Only the first row is reversed; the doubling loop below then rebuilds the
                    // other 15 rows from it.
                    for(i = 0; i < last; ++i, --last) {
                        int pixel = row[i];
                        row[i] = row[last];
                        row[last] = pixel;
                    }

                    shift = 0;

                    while(true) {
                        rowChunk = imgWidth << shift;
                        if(imgWidth << 4 < rowChunk << 1) {
                            System.arraycopy(row, 0, row, rowChunk, (imgWidth << 4) - rowChunk);
                            tile = Image.createRGBImage(row, imgWidth, 16, true);
                            // Puts the tile's last column on the frame's last pixel column.
                            int rightX = startX + endX - imgWidth + 1;

                            for(i = 0; i <= edgeHeight; i += 16) {
                                g.drawImage(tile, rightX, edgeY + i, 20);
                            }

                            g.setClip(clipX, clipY, clipWidth, clipHeight);
                            break;
                        }

                        System.arraycopy(row, 0, row, rowChunk, rowChunk);
                        ++shift;
                    }

                    return;
                }

                System.arraycopy(row, 0, row, rowChunk, rowChunk);
                ++shift;
            }
        } catch (Exception e) {
            // the frame is left undrawn on failure
        }
    }
}
