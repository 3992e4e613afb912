// Replacement for the side-menu library (no registry serves it): the clicked menu entry.
package side.menu.lib.api;

public interface MenuEvent {

    String getName();
}
