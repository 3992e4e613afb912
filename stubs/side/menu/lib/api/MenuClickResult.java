// Replacement for the side-menu library (no registry serves it): what a menu click hands back;
// MenuAdapter passes it to DrawerCallback.onMenuItemClick.
package side.menu.lib.api;

public interface MenuClickResult {
}
