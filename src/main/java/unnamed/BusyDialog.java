/*
 * Shows a centred square box with a looping sprite animation, optional wrapped text and a single
 * right soft key. build sizes the box, wraps the text, cuts the icon into frames, creates the key
 * and attaches the task. build and onEnter both post the pending message. tick advances the sprite
 * at most once every 100 ms, and choosing a labelled key shows this screen again and restarts the
 * task.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Alert box with an animated sprite that indicates that work is being
 * performed. Selecting the labelled soft key hands control back to the
 * attached task.
 */
public class BusyDialog extends BaseScreen implements NavigationListener {

    /**
     * Key passed to postMessage by both build and onEnter.
     */
    private static final Object pendingKey = "Pending";

    private final short iconId;

    private final ResettableTask action;

    private final short buttonId;

    private Sprite sprite;

    private final short textId;

    private final int frameCount;

    private MenuItem button;

    private long lastFrameTime;

    private int boxWidth, boxHeight;

    private int[] lineOffsets;

    public BusyDialog(final int style, final short text, final short button, final ResettableTask action) {
        // Style 1 selects image 38 cut into 12 frames, and any other style selects image 51 cut
        // into 3 frames.
        iconId = style == 1 ? (short) 38 : (short) 51;
        frameCount = style == 1 ? 12 : 3;
        textId = text;
        buttonId = button;
        this.action = action;
    }

    public final void build(final MainCanvas display) {
        boxWidth = getWidth() - 30;
        boxHeight = getHeight() - slideDuration - 30;
        // The box is a square: the smaller of width less 30 and height less slideDuration less 30.
        boxWidth = Math.min(boxWidth, boxHeight);
        boxHeight = boxWidth;
        if (textId != -1) {
            // The wrap width leaves 10 pixels of padding on each side of the box.
            lineOffsets = LocalizedText.wrapText(textId, boxWidth - 20, styleSource.getNoticeFont(), false);
        }
        if (iconId != -1) {
            final Image icon = LocalizedText.loadImage(iconId);
            // The image is a vertical strip in which each frame is the full width and
            // height/frameCount tall; for example, a 120-pixel strip with 12 frames gives 10-pixel
            // frames.
            sprite = new Sprite(icon, icon.getWidth(), icon.getHeight() / frameCount);
        }
        // With no button id, the right key gets an empty label, which onSelection ignores. Any
        // other id shows string 44.
        if (buttonId == -1) {
            button = new MenuItem("", (byte) 0);
        } else {
            button = new MenuItem((short) 44);
        }
        setCommands(null, button);
        setCommandListener(this);
        postMessage(pendingKey, 10);
        if (action != null) {
            action.attach(display, getContext(), getConfig());
        }
    }

    public final void onEnter() {
        postMessage(pendingKey, 0);
    }

    public final void paint(final Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        final int x = (getWidth() - boxWidth) / 2;
        final int y = (getHeight() - boxHeight) / 2;
        g.setColor(16777215);
        g.fillRect(x + 2, y + 2, boxWidth - 1 - 4, boxHeight - 1 - 4);
        g.setColor(15132390);
        g.drawRoundRect(x + 1, y + 1, boxWidth - 1 - 2, boxHeight - 1 - 2, 4, 4);
        g.drawRoundRect(x, y, boxWidth - 1, boxHeight - 1, 6, 6);
        g.drawRect(x + 2, y + 2, boxWidth - 1 - 4, boxHeight - 1 - 4);
        g.setColor(13421772);
        g.drawRoundRect(x + 2, y + 2, boxWidth - 1 - 4, boxHeight - 1 - 4, 4, 4);
        g.setColor(-16777216);
        g.setFont(styleSource.getNoticeFont());
        // Lines are drawn bottom-up, starting 5 pixels above the box's bottom edge. Each line is
        // bottom-anchored and centred, and the position steps up by the font height plus 2.
        int ypos = y + boxHeight - 5;
        if (lineOffsets != null) {
            for (int i = lineOffsets.length - 1; i >= 0; i--) {
                LocalizedText.drawWrappedLine(g, x + boxWidth / 2, ypos, Graphics.BOTTOM | Graphics.HCENTER, lineOffsets, i);
                ypos -= LocalizedText.getFontHeight(styleSource.getNoticeFont());
                ypos -= 2;
            }
        }
        // iconId is always 38 or 51, so build always creates the sprite used here.
        final int spriteX = x + (boxWidth - sprite.getWidth()) / 2;
        final int spriteY = y + (boxHeight - sprite.getHeight()) / 2;
        sprite.setPosition(spriteX, spriteY);
        sprite.paint(g);
        paintCommandBar(g, null, button);
    }

    public final void tick() {
        // Throttles the animation: frames advance at most every 100 ms, however often tick is
        // called.
        if (System.currentTimeMillis() - lastFrameTime < 100) {
            return;
        }
        sprite.nextFrame();
        lastFrameTime = System.currentTimeMillis();
    }

    public final void onSelection(final MenuItem selected) {
        if (selected != button) {
            return;
        }
        // A blank label, as created in build when no button id is given, makes the key do nothing.
        if (selected.text == "") {
            return;
        }
        // Shows this dialog again before restarting the attached task.
        showScreen(this);
        action.restart();
    }

}
