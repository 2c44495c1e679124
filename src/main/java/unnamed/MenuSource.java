/*
 * Supplies the menu items to show for a given menu item.
 */
package unnamed;

public interface MenuSource {
    MenuItem[] getCommands(MenuItem menuItem);
}
