// Replacement for the side-menu library (no registry serves it): a named menu entry with an icon.
package side.menu.lib.model;

import side.menu.lib.api.MenuEvent;

public class MenuItem implements MenuEvent {
    private final String name;
    private final int imageRes;

    public MenuItem(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }
}
