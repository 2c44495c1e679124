/*
 * Single-line text entry with phone-keypad multi-tap, holding up to 32 chars. handleKey either
 * appends the first letter of a key's row from the key map or, when the same key is pressed again,
 * swaps the last char for the next letter in that row. reset is meant to be called often: it
 * blinks the cursor every 500 ms and, once a second passes with no key, commits the pending letter
 * and tells the listener. layout must run before paint, handleKey or a non-empty setText, because
 * it sets the font, icon and char table.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiTapTextField extends Widget {

    final char buffer[] = new char[32];
    int length;
    private boolean cursorOn = true;
    private long lastBlinkTime;
    private boolean pending;
    private long lastKeyTime;
    private int cycleIndex;
    private char keyChars[][];
    int lastKey;
    int textWidth;
    private final TextChangeListener listener;
    private int availableWidth;
    private Image icon;
    Font font;

    public MultiTapTextField(TextChangeListener listener) {
        length = 0;
        // Integer.MIN_VALUE stands for "no previous key". It can never equal a key index, so the
        // next press always starts a new letter.
        lastKey = Integer.MIN_VALUE;
        this.listener = listener;
    }

    public final void layout(int maxWidth, int maxHeight) {
        font = fonts.getErrorFont();
        width = maxWidth;
        int fontHeight = LocalizedText.getFontHeight(fonts.getStatusFont());
        // The height is the status font height plus 10 pixels of padding and border, even though
        // text is drawn with the error font.
        height = 2 + fontHeight + 8;
        icon = LocalizedText.loadImage((short) 26);
        keyChars = keyMap.getCharMap();
        // The width left for text excludes the icon and 12 pixels of box margins.
        availableWidth = width - icon.getWidth() - 8 - 4;
    }

    public final void paint(Graphics g, int x, int y, boolean focused) {
        // When focused, the form repaints the background under this field before it is drawn.
        if (focused)
            form.paintRegion(g, 0, 0, x, y, width, height);
        g.setClip(x, y, width, height);
        g.drawImage(icon, x, y + (height - icon.getHeight()) / 2, 20);
        x += icon.getWidth();
        g.setColor(0xffffff);
        g.fillRoundRect(x + 4, y + 4, width - 8, height - 8, 7, 7);
        g.setColor(0);
        g.setFont(font);
        x += 7;
        int textY = y + (height / 2 - LocalizedText.getFontHeight(font) / 2);
        g.setClip(x, y, width, height);
        // scroll the text left once it is wider than the box
        int scrollX = 0;
        // If the text is wider than the box, it shifts left by the overflow. With availableWidth
        // 100 and textWidth 130, scrollX is -30, so the end of the text stays visible.
        if (availableWidth - textWidth < 0)
            scrollX = availableWidth - textWidth;
        LocalizedText.drawChars(buffer, length, g, x + scrollX, textY, 20);
        // The cursor is hidden while a letter is still being cycled, so the pending char itself
        // shows where input goes.
        if (cursorOn && !pending) {
            x += font.charsWidth(buffer, 0, length);
            g.drawLine(x + scrollX, y + 4 + 2, x + scrollX, (y + height) - 4 - 3);
        }
    }

    public final void reset() {
        if (System.currentTimeMillis() - lastBlinkTime > 500L) {
            cursorOn = !cursorOn;
            lastBlinkTime = System.currentTimeMillis();
        }
        // Once 1000 ms pass after the last key, the letter is fixed. Clearing lastKey makes the
        // next press of the same key append a new char instead of cycling.
        if (pending && System.currentTimeMillis() - lastKeyTime > 1000L) {
            pending = false;
            cursorOn = true;
            lastKey = Integer.MIN_VALUE;
            listener.onTextChanged();
        }
    }

    public final boolean handleKey(int keyCode) {
        lastKeyTime = System.currentTimeMillis();
        // index into the multi-tap table, '0' being row 0
        int key = keyCode - Canvas.KEY_NUM0;
        // The clear key is checked before the full-buffer test, so deleting still works when all
        // 32 chars are used.
        if (keyMap.isClearKey(keyCode))
            backspace();
        else if (length == buffer.length)
            return true;
        else if (lastKey == key) {
            // A repeat press replaces the last char and wraps around the key's row. For a
            // three-letter row, presses one to four give letters 0, 1, 2 and then 0 again.
            pending = true;
            cycleIndex++;
            if (cycleIndex >= keyChars[key].length)
                cycleIndex = 0;
            buffer[length - 1] = keyChars[key][cycleIndex];
        } else {
            pending = true;
            lastKey = key;
            cycleIndex = 0;
            char c = keyChars[key][cycleIndex];
            if (length == buffer.length) {
                return false;
            } else {
                buffer[length++] = c;
                textWidth = font.charsWidth(buffer, 0, length);
            }
        }
        // true is returned only when the buffer is full and the key was not the clear key.
        return false;
    }

    /**
     * Replaces the text; chars past the 32-char buffer are dropped.
     */
    public final void setText(String text) {
        // An empty string sets the width to 0 without touching the font.
        length = Math.min(text.length(), buffer.length);
        text.getChars(0, length, buffer, 0);
        textWidth = length == 0 ? 0 : font.charsWidth(buffer, 0, length);
    }

    public final void backspace() {
        cycleIndex = 0;
        // Deleting ends any multi-tap cycle, so the next press starts a fresh letter.
        lastKey = Integer.MIN_VALUE;
        if (length == 0)
            return;
        length--;
        textWidth = font.charsWidth(buffer, 0, length);
        cursorOn = true;
        lastBlinkTime = System.currentTimeMillis();
        // The listener is told only while text remains, so deleting the last char does not notify
        // it.
        if (length > 0)
            listener.onTextChanged();

    }

}
