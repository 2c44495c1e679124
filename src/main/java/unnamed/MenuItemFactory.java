/*
 * Builds the menu for a contact: one item for the user name tagged with the contact, then one for
 * each non-empty email, mobile phone and work phone, tagged with that string. The four icons are
 * loaded together on first use into a static array and picked by the same ids used to load them.
 * isIncomplete checks the three fields through TextAction.validatePhoneNumber.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MenuItemFactory {
    private static Image[] icons;

    public static MenuItem[] createMenuItems(Buddy contact) {
        Vector items = new Vector();
        MenuItem item = new MenuItem(getIcon((short) 49), contact.skypeName);
        item.tag = contact;
        items.addElement(item);
        String email = contact.email;
        // Null and empty fields both produce no item, so a contact may get just the name item.
        if (email != null && !"".equals(email)) {
            item = new MenuItem(getIcon((short) 47), email);
            item.tag = email;
            items.addElement(item);
        }
        String phone = contact.mobilePhone;
        if (phone != null && !"".equals(phone)) {
            item = new MenuItem(getIcon((short) 46), phone);
            item.tag = phone;
            items.addElement(item);
        }
        phone = contact.workPhone;
        if (phone != null && !"".equals(phone)) {
            item = new MenuItem(getIcon((short) 48), phone);
            item.tag = phone;
            items.addElement(item);
        }
        // Items keep the order name, email, mobile phone, work phone.
        MenuItem[] menuItems = new MenuItem[items.size()];
        items.copyInto(menuItems);
        return menuItems;
    }

    /**
     * Phone-number contacts are never incomplete. Any other is incomplete as soon as one field
     * gets 0 from validatePhoneNumber.
     */
    public static boolean isIncomplete(Buddy contact) {
        if (contact.isPhoneNumberContact())
            return false;
        // Checks run in the order mobile phone, email, work phone and stop at the first 0.
        int textId1 = TextAction.validatePhoneNumber(contact.mobilePhone);
        if (textId1 == 0)
            return true;
        textId1 = TextAction.validatePhoneNumber(contact.email);
        if (textId1 == 0)
            return true;
        textId1 = TextAction.validatePhoneNumber(contact.workPhone);
        if (textId1 == 0)
            return true;
        return false;
    }

    /**
     * Any id other than 46 to 49 returns null. The array is filled once and shared by all calls.
     */
    private static Image getIcon(short textId) {
        if (icons == null) {
            icons = new Image[4];
            icons[0] = LocalizedText.loadImage((short) 49);
            icons[1] = LocalizedText.loadImage((short) 46);
            icons[2] = LocalizedText.loadImage((short) 48);
            icons[3] = LocalizedText.loadImage((short) 47);
        }
        switch (textId) {
            case 49:
                return icons[0];
            case 46:
                return icons[1];
            case 48:
                return icons[2];
            case 47:
                return icons[3];
        }
        return null;
    }
}
