/*
 * Shows a centred square box with an optional icon above its middle, a scrollable wrapped message
 * below it and up to two soft keys. The message and key labels come either from string ids or from
 * literal strings. build must run before paint, because it sizes the box and creates the text and
 * buttons. Up and down keys scroll the message, and each soft key hands its Lifecycle to
 * showDialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A MIDP alert that wraps text around and displays any desired icon.
 * 
 */
public class MessageDialog extends BaseScreen implements NavigationListener {

    private final short iconId;

    private Image icon;

    /**
     * -1 when the message is supplied as text; build then uses messageText.
     */
    private final short messageId;

    private final String messageText;

    private ScrollableText message;

    private int boxWidth, boxHeight;

    private final short leftTextId;

    private final short rightTextId;

    /**
     * Literal labels, used only when the matching id is -1. The id-based constructors set them to
     * the empty string, so no button is made from them.
     */
    private final String leftText;

    private final String rightText;

    private final Lifecycle leftAction;

    /**
     * Null when created through the five-argument constructor.
     */
    private final Lifecycle rightAction;

    private MenuItem leftButton;

    private MenuItem rightButton;

    /**
     * Single-action form: the right key gets no Lifecycle.
     */
    public MessageDialog(final short icon, final short message, final short leftText, final short rightText, final Lifecycle leftAction) {
        this(icon, message, leftText, rightText, leftAction, null);
    }

    public MessageDialog(final short icon, final short message, final short leftText, final short rightText, final Lifecycle action, final Lifecycle action2) {
        this(icon, message, null, leftText, rightText, action, action2);
    }

    public MessageDialog(final short icon, final String message, final short leftText, final short rightText, final Lifecycle leftAction,
            final Lifecycle rightAction) {
        this(icon, (short) -1, message, leftText, rightText, leftAction, rightAction);
    }

    /**
     * All id-based constructors and the text-message constructor funnel here. Both literal labels
     * become empty, so buttons come only from ids.
     */
    private MessageDialog(final short icon, final short messageId, final String messageText, final short leftText, final short rightText,
            final Lifecycle leftAction, final Lifecycle rightAction) {
        iconId = icon;
        this.messageId = messageId;
        this.messageText = messageText;
        this.leftTextId = leftText;
        this.rightTextId = rightText;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.leftText = "";
        this.rightText = "";
    }

    public MessageDialog(final short icon, final String message, final String leftText, final String rightText, final Lifecycle leftAction,
            final Lifecycle rightAction) {
        iconId = icon;
        messageText = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        // All ids are -1, so build falls back to the literal message and labels.
        leftTextId = rightTextId = messageId = (short) -1;
    }

    public final void build(final MainCanvas display) {
        // The box is a square that fits both dimensions; a 240-wide screen whose height less
        // slideDuration is 290 gives a 210 square.
        boxWidth = getWidth() - 30;
        boxHeight = getHeight() - slideDuration - 30;
        boxWidth = Math.min(boxWidth, boxHeight);
        boxHeight = boxWidth;
        if (messageId >= 0) {
            message = new ScrollableText(messageId, styleSource.getNoticeFont());
        } else {
            message = new ScrollableText(messageText, styleSource.getNoticeFont());
        }
        // Anchor 1 equals Graphics.HCENTER.
        message.setAnchor(1);
        message.attachResources(keyMap, this, styleSource);
        message.resetHeight();
        // The text area fills the lower half of the box: the box width less 20 plus 6 wide, and
        // half the box height less 20 tall. A 210 box gives 196 by 85.
        message.layout(boxWidth - 20 + 6, boxHeight / 2 - 20);
        if (iconId != -1) {
            icon = LocalizedText.loadImage(iconId);
        }
        // An id label takes precedence over a literal label. With neither, that button stays null
        // and setCommands receives null for it.
        if (leftTextId != -1) {
            leftButton = new MenuItem(leftTextId);
        } else if (!"".equals(leftText)) {
            leftButton = new MenuItem(leftText, (byte) 0);
        }
        if (rightTextId != -1) {
            rightButton = new MenuItem(rightTextId);
        } else if (!"".equals(rightText)) {
            rightButton = new MenuItem(rightText, (byte) 0);
        }
        setCommands(leftButton, rightButton);
        setCommandListener(this);
    }

    public final void paint(final Graphics g) {
        // Nothing is drawn unless needsRepaint is set, and the flag is cleared at the end of the
        // pass.
        if (!needsRepaint) {
            return;
        }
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
        // The message is invalidated every time, so its own dirty check never skips it when the
        // dialog repaints.
        message.invalidate();
        // The text starts 10 pixels in from the box's left edge and 10 below its midline.
        message.paint(g, x + 10, y + boxHeight / 2 + 10, true);
        if (icon != null) {
            // The icon is centred on the screen and bottom-anchored 10 pixels above the box's
            // midline, so it sits in the upper half.
            final int iconX = getWidth() / 2;
            final int iconY = y + boxHeight / 2 - 10;
            g.setClip(x, y, getWidth(), getHeight());
            g.drawImage(icon, iconX, iconY, Graphics.BOTTOM | Graphics.HCENTER);
        }
        paintCommandBar(g, leftButton, rightButton);
        needsRepaint = false;
    }

    /**
     * Up and down scroll the message and consume the key. Other keys return false and are left to
     * the caller.
     */
    protected final boolean interceptKey(final int keyCode) {
        if (keyMap.isUpKey(keyCode)) {
            message.scrollUp();
            markDirty();
            return true;
        } else if (keyMap.isDownKey(keyCode)) {
            message.scrollDown();
            markDirty();
            return true;
        }
        return false;
    }

    /**
     * The left key passes leftAction straight to showDialog, while the right key goes through
     * onRight, which subclasses may override.
     */
    public final void onSelection(final MenuItem selected) {
        if (selected == leftButton) {
            showDialog(leftAction);
        } else if (selected == rightButton) {
            onRight();
        }
    }

    /**
     * Overridable hook for the right key; by default it shows rightAction.
     */
    public void onRight() {
        showDialog(rightAction);
    }

}
