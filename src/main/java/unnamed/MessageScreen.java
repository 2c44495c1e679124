/*
 * Builds a fixed information screen with a localized title, a scroll list holding the message
 * image and a wrapped localized text, and a command bar with a dismiss button. The image and the
 * dismiss button are static, so they are created once when the class loads and shared by every
 * instance.
 */
package unnamed;

import impl.DeviceSetup;
import impl.LocaleStrings;

import javax.microedition.lcdui.Image;

public final class MessageScreen extends Panel
{
    private static Image messageImage;
    private static ActionButton closeCommand;
    
    public MessageScreen()
    {
        commandBar = new CommandBar(closeCommand, null);
        titleItem = new TitleItem(1, LocaleStrings.getText(1, LocaleStrings.infoTitle), 0);
        AnimatedImageItem imageItem = new AnimatedImageItem(messageImage, false);
        // Fixed height sizes the image row to the image plus its padding rather than any height
        // set elsewhere.
        imageItem.enableFixedHeight(true);
        imageItem.setPadding(0, DeviceSetup.imagePadding, 0, DeviceSetup.imagePadding);
        
        String message = LocaleStrings.getText(6, 12);
        WrappedText text = new WrappedText();
        text.setFont(DeviceSetup.textFont);
        text.setStyle(0);
        text.setInsets(1, 0);
        text.setWrap(true);
        text.setText(message);
        
        ScrollList list = new ScrollList(new FrameStyle(1));
        // The list fills the space from just below the title down to the top of the command bar.
        list.setBounds(0, titleItem.getPreferredHeight(), DeviceSetup.screenWidth,
                CommandBar.barTop - titleItem.getPreferredHeight());
        list.setScrollbarVisible(false);
        // Uses the default font's line height, so the gap follows the device font.
        list.setSpacing(DeviceSetup.defaultFont.getHeight());   // line spacing at top & bottom
        list.setItems(new Focusable[] {imageItem, text});
        getContent().setItems(new Focusable[] {titleItem, list});
    }
    
    /**
     * Runs once before the first constructor call, so every screen reuses the same loaded image
     * and button.
     */
    static
    {
        messageImage = DeviceSetup.loadImage("Message_50alph.png");
        closeCommand = new ActionButton(LocaleStrings.getText(2,
                LocaleStrings.dismissLabel), new BackAction());
    }
}
