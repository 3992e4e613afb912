/*
 * Drives the start chain one screen at a time, from terms to permission screen to splash to main,
 * and checks each screen by the next activity it starts. Acceptance and the permission step are
 * stored in two SharedPreferences files. A later build of the same screen reads them and forwards
 * at once.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Terms, permission and splash screens as a new user meets them, and as later launches pass them. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void assertStarted(Class<?> cls) {
        // Pops the oldest started intent not yet read, so consecutive calls check consecutive
        // starts; if nothing was started, next is null and this fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    @Test
    public void termsStartRecordsAcceptanceAndLaterLaunchSkipsTheScreen() {
        Activity terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        terms.findViewById(R.id.btn_start).performClick();

        // Read with default false, so only a stored true passes.
        assertTrue(app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).getBoolean("firstTime", false));
        assertStarted(kh_PermisionActvty.class);
        assertTrue(terms.isFinishing());

        // With the flag stored, the screen forwards and finishes during setup; the null button
        // shows its layout was never set.
        Activity again = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        assertStarted(kh_PermisionActvty.class);
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.btn_start));
    }

    @Test
    public void termsLearnMoreOpensTheSite() {
        Activity terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        terms.findViewById(R.id.learnMore).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://developer-site.example/", view.getDataString());
        // The terms screen stays open behind the site.
        assertFalse(terms.isFinishing());
    }

    @Test
    public void permissionAllowRecordsFlagAndLaterLaunchPassesThrough() {
        Activity permission = Robolectric.buildActivity(kh_PermisionActvty.class).setup().get();
        // On a first launch the permission screen waits for the user and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        permission.findViewById(R.id.buttonAllow).performClick();

        // The default is true, so reading false proves the tap wrote the flag.
        assertFalse(app.getSharedPreferences("SpeakCallerName", 0).getBoolean("firstTimeInsidePerm", true));
        assertStarted(SplashScreen.class);
        assertTrue(permission.isFinishing());

        Activity again = Robolectric.buildActivity(kh_PermisionActvty.class).setup().get();
        assertStarted(SplashScreen.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashOpensMainAfterSixSecondsWithoutAnAd() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 5900 ms starts nothing, and 100 ms more, 6000 ms in all, starts MainActivity, so the
        // delay ends within that last 100 ms.
        ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashBackCancelsTheMoveToMain() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Back is pressed at 3 s, and the looper then runs 10 s more, far past the 6 s mark; no
        // start shows that back cancels the pending move.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
