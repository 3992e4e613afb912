/*
 * Fills a full-screen frame with one colour-light fragment, picked by the page index in the
 * starting intent.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.pager.TabPagerAdapter;

/**
 * Shows, full screen, the colour-light page whose index KhColorLight sends in
 * "colorLightDisplay".
 */
public class KhColorLDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kh_color_l_display);
        ApplicationLevel.fromActivity(this).getComponent().inject(this);

        // A missing extra gives 0, the first page. TabPagerAdapter sends any index other than 0, 1
        // or 2, for example 7 or -1, to its last page.
        int page = getIntent().getIntExtra("colorLightDisplay", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.colorLightDisplayFrame,
                        new TabPagerAdapter(this, getSupportFragmentManager()).getItem(page))
                .commit();
    }
}
