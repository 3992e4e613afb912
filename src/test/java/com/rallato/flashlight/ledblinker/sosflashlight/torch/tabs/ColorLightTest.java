/*
 * Robolectric tests for the colour-light screens: KhColorLight's four-page ViewPager with its hint
 * overlays, and KhColorLDisplay, which shows one page chosen by an int extra. The helpers start a
 * display activity for a page index, find the hosted fragment, and sample a page's background
 * colour while its timer runs. Each test builds its own activities, but the hint test shows that
 * the hints' seen state outlasts one activity instance. Destroying an activity is expected to
 * cancel the page's java.util.Timer, which is checked by scheduling on it.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLDisplay;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

/** KhColorLight's pages and hints, and the full-screen page in KhColorLDisplay. */
@RunWith(RobolectricTestRunner.class)
public class ColorLightTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index order matches both the pager positions and the colorLightDisplay extra: 0 disco, 1
     * flash, 2 love, 3 slomo.
     */
    private final Class<?>[] pages = {DiscoFragment.class, FlashFragment.class, LoveFragment.class, SlomoFragment.class};

    private ActivityController<KhColorLDisplay> display(int page) {
        Intent intent = new Intent(app, KhColorLDisplay.class).putExtra("colorLightDisplay", page);
        // setup() runs create, start and resume, so the page's view exists and its timer is
        // running when this returns.
        return Robolectric.buildActivity(KhColorLDisplay.class, intent).setup();
    }

    private static Fragment page(FragmentActivity activity) {
        // Gives null if no fragment was added to colorLightDisplayFrame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.colorLightDisplayFrame);
    }

    /** Background colours the page paints over about 600 ms of its timer. */
    private static Set<Integer> coloursOver(View background) throws InterruptedException {
        // A set keeps only distinct colours, so its size counts different colours seen, not
        // samples.
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            // The page timers run on real threads in real time, so the test sleeps to let them
            // fire; idle() then runs whatever they posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Throws ClassCastException if the background is anything other than a ColorDrawable.
            colours.add(((ColorDrawable) background.getBackground()).getColor());
        }
        return colours;
    }

    /** The fragment that KhColorLight's pager holds at a position. */
    private static Fragment pagerPage(KhColorLight activity, int position) {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<viewId>:<position>"; this
        // gives null for a position the adapter has not instantiated.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.colorLightViewPager + ":" + position);
    }

    private static void touch(KhColorLight activity) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static void assertTimerCancelled(java.util.Timer timer) {
        // java.util.Timer has no cancelled query, but schedule throws IllegalStateException once
        // the timer is cancelled, so an exception here stands for cancellation.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void pagerHoldsTheFourPagesInOrder() {
        KhColorLight activity = Robolectric.buildActivity(KhColorLight.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.colorLightViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // Passing false switches pages without a smooth scroll; idle() then lets the pager
            // attach the new fragment before it is looked up.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], pagerPage(activity, i).getClass());
        }
    }

    @Test
    public void discoPaintsRandomOpaqueColoursUntilItsViewGoes() throws Exception {
        ActivityController<KhColorLDisplay> controller = display(0);
        DiscoFragment disco = (DiscoFragment) page(controller.get());
        Set<Integer> colours = coloursOver(disco.discoBackground);
        // Across about 60 samples, a random-colour page should show at least 3 distinct colours;
        // the message reports the count on failure.
        assertTrue("colours seen: " + colours.size(), colours.size() >= 3);
        for (int colour : colours) {
            // An alpha of 255 means each colour is fully opaque.
            assertEquals(255, Color.alpha(colour));
        }

        // destroy() takes the activity through pause, stop and destroy, which removes the
        // fragment's view.
        controller.destroy();
        assertTimerCancelled(disco.timer);
    }

    @Test
    public void loveSwitchesBetweenItsTwoColours() throws Exception {
        ActivityController<KhColorLDisplay> controller = display(2);
        LoveFragment love = (LoveFragment) page(controller.get());
        Set<Integer> colours = coloursOver(love.loveBackground);
        Set<Integer> expected = new HashSet<>();
        expected.add(Color.parseColor("#DD2C00"));
        expected.add(Color.parseColor("#E1BEE7"));
        // Set equality requires both colours and rules out any third colour.
        assertEquals(expected, colours);

        controller.destroy();
        assertTimerCancelled(love.timer);
    }

    @Test
    public void flashAndSlomoStartTheirAnimationOnce() throws Exception {
        for (int index : new int[]{1, 3}) {
            ActivityController<KhColorLDisplay> controller = display(index);
            Fragment fragment = page(controller.get());
            View background = fragment.getView();
            // The first sampling gives the timer time to start the animation; its colours are
            // ignored.
            coloursOver(background);
            Animation first = background.getAnimation();
            assertNotNull(first);
            coloursOver(background);
            // The same Animation object after more ticks shows the animation was not replaced.
            assertSame(first, background.getAnimation());

            controller.destroy();
            assertTimerCancelled(index == 1 ? ((FlashFragment) fragment).timer : ((SlomoFragment) fragment).timer);
        }
    }

    @Test
    public void flashAndSlomoAnimateAgainWhenTheirPageComesBack() throws Exception {
        KhColorLight activity = Robolectric.buildActivity(KhColorLight.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.colorLightViewPager);
        // Each pair is {page, page to move to}. The ViewPager's default offscreen limit of one
        // page means moving two or more pages away (1 to 3, 3 to 0) destroys the first page's
        // view.
        for (int[] visit : new int[][]{{1, 3}, {3, 0}}) {
            pager.setCurrentItem(visit[0], false);
            Fragment fragment = pagerPage(activity, visit[0]);
            coloursOver(fragment.getView());
            assertNotNull(fragment.getView().getAnimation());

            pager.setCurrentItem(visit[1], false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager keeps the fragment instance but drops its view.
            assertNull("view kept", fragment.getView());
            pager.setCurrentItem(visit[0], false);
            // The recreated view must get its animation started again.
            coloursOver(fragment.getView());
            assertNotNull(fragment.getView().getAnimation());
        }
    }

    @Test
    public void hintsShowOnceAndFullScreenOpensTheCurrentPage() {
        KhColorLight first = Robolectric.buildActivity(KhColorLight.class).setup().get();
        View swipe = first.findViewById(R.id.swipeGuide);
        View fullScreen = first.findViewById(R.id.fullScreenGuide);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // The first touch swaps the swipe hint for the full-screen hint; a second touch hides that
        // one too.
        touch(first);
        assertEquals(View.GONE, swipe.getVisibility());
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        touch(first);
        assertEquals(View.GONE, fullScreen.getVisibility());

        ((ViewPager) first.findViewById(R.id.colorLightViewPager)).setCurrentItem(2, false);
        first.findViewById(R.id.fullScreenButton).performClick();
        // Robolectric records startActivity calls; this takes the most recent one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KhColorLDisplay.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("colorLightDisplay", -1));
        KhColorLDisplay display = Robolectric.buildActivity(KhColorLDisplay.class, started).setup().get();
        assertTrue(page(display) instanceof LoveFragment);
        // The display window must have the FLAG_FULLSCREEN bit set.
        assertTrue((display.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // A new instance starts with the swipe hint hidden, and a touch does not bring the
        // full-screen hint back, so the seen state outlives the first activity.
        KhColorLight later = Robolectric.buildActivity(KhColorLight.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.swipeGuide).getVisibility());
        touch(later);
        assertEquals(View.GONE, later.findViewById(R.id.fullScreenGuide).getVisibility());
    }

    @Test
    public void toolbarNavigationClosesTheScreen() {
        KhColorLight activity = Robolectric.buildActivity(KhColorLight.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.colorlightToolbar);
        // The toolbar's navigation icon is an ImageButton child, so every ImageButton child is
        // clicked rather than a view found by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // isFinishing() is true once finish() has been called, which is how the screen closing is
        // detected.
        assertTrue(activity.isFinishing());
    }
}
