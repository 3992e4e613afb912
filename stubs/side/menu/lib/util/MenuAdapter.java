// Replacement for the side-menu library (no registry serves it): builds one clickable view per
// menu item and hands each to the DrawerCallback; a click goes back to the callback with the
// item, the click result and the item's position, and then closes the drawer.
package side.menu.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import side.menu.lib.api.MenuClickResult;
import side.menu.lib.api.MenuEvent;
import side.menu.lib.model.MenuItem;

public class MenuAdapter<T extends MenuClickResult> {

    public interface DrawerCallback {
        MenuClickResult onMenuItemClick(MenuEvent event, MenuClickResult clickResult, int position);

        void addViewToContainer(View view);

        void hideDrawerIndicator();

        void showDrawerIndicatorAndClose();
    }

    private final Context context;
    private final List<MenuItem> items;
    private final T clickResult;
    private final DrawerCallback callback;

    // The drawer is closed through the callback, so the layout itself is not kept.
    public MenuAdapter(Context context, List<MenuItem> items, T clickResult, DrawerLayout drawerLayout,
                       DrawerCallback callback) {
        this.context = context;
        this.items = items;
        this.clickResult = clickResult;
        this.callback = callback;
    }

    public void showMenuContent() {
        callback.hideDrawerIndicator();
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            final int position = i;
            TextView view = new TextView(context);
            view.setText(item.getName());
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setCompoundDrawablesWithIntrinsicBounds(item.getImageRes(), 0, 0, 0);
            view.setCompoundDrawablePadding(24);
            view.setPadding(32, 32, 32, 32);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMenuItemClick(item, clickResult, position);
                    callback.showDrawerIndicatorAndClose();
                }
            });
            callback.addViewToContainer(view);
        }
    }
}
