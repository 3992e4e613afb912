/*
 * Takes the launcher intent from the package manager, builds and resumes the activity it names,
 * and waits for the privacy text before asserting. It then walks the visible view tree to print
 * texts and draws the decor view into a bitmap saved as PNG; NATIVE graphics mode makes that
 * drawing produce real pixels.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.TermsAndConditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does; README's start command runs this test alone. It prints the
 * activity shown and its visible texts, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentShowsTermsWithPrivacyText() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so the test follows whatever the
        // manifest marks as launcher rather than a fixed class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TextView privacy = activity.findViewById(R.id.privacyScrollText);
        // The text may arrive after setup returns, so each pass sleeps 10 ms and runs posted
        // main-thread work; 500 passes allow about 5 s.
        for (int i = 0; i < 500 && privacy.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(TermsAndConditions.class, activity.getClass());
        assertTrue(privacy.getText().toString().contains("Privacy Policy"));

        System.out.println("Shown: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }

    /**
     * Walks depth first. A view that is not VISIBLE is skipped along with all its children, and
     * only TextViews holding text, buttons among them, are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
