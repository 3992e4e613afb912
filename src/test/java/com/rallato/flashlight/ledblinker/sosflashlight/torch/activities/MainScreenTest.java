/*
 * Builds a resumed MainActivity before each test and drives it by clicks and back presses.
 * Dialogs, toasts and started intents are read from Robolectric shadows. The privacy text arrives
 * after the click, so the helper that opens the dialog polls until the text is there.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** MainActivity's privacy dialog, back-to-exit and drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the latest dialog as the one the icon opened, then polls up to 500 times at 10 ms,
     * running main-thread work, until its text shows.
     */
    private Dialog openPrivacy() throws InterruptedException {
        activity.findViewById(R.id.privacyIco).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.privacyData);
        for (int i = 0; i < 500 && text.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isShowing());
        assertTrue(text.getText().toString().contains("Privacy Policy"));
        return dialog;
    }

    @Test
    public void privacyDialogShowsTheTextAndClosesByButtonOrBack() throws Exception {
        Dialog dialog = openPrivacy();
        dialog.findViewById(R.id.privacyButton).performClick();
        assertFalse(dialog.isShowing());

        dialog = openPrivacy();
        // Calling the activity's onBackPressed directly bypasses the dialog's own key handling.
        // This shows that MainActivity's back handler itself closes an open privacy dialog without
        // finishing.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        activity.onBackPressed();
        assertEquals("Back press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2000 ms after the first press, the second press still only toasts, so the exit window
        // ends by 2000 ms.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Cleared so the next assertion reads a fresh toast, not the first one.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Back press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A press 1500 ms after the previous one exits, so the window is longer than 1500 ms and
        // at most 2000 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerMenuItemsOpenTheirScreensAndCloseTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        LinearLayout menu = activity.findViewById(R.id.left_drawer);
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Expected result per menu position: nothing for the first item, then three screens, then
        // a view intent for the store page.
        String[] expected = {null, KhColorLight.class.getName(), FlashCall.class.getName(),
                FlashSms.class.getName(), store};

        for (int i = 0; i < expected.length; i++) {
            // Opened without animation, so the drawer is open at once; the menu is refilled on
            // each open, because it is empty after every close.
            drawer.openDrawer(Gravity.START, false);
            assertEquals(5, menu.getChildCount());
            menu.getChildAt(i).performClick();
            // The host draws no frames: drive the drawer's close animation as drawing would.
            for (int frame = 0; frame < 60; frame++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }

            Intent started = shadowOf(app).getNextStartedActivity();
            // Null means the first item starts no activity. The last item is checked by action and
            // data rather than by class.
            if (expected[i] == null) {
                assertNull(started);
            } else if (i == 4) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(store, started.getDataString());
            } else {
                assertEquals(expected[i], started.getComponent().getClassName());
            }
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            // After closing, the menu holds no items.
            assertEquals(0, menu.getChildCount());
        }
    }
}
