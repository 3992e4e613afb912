/*
 * Shows colour-light pages in a swipeable ViewPager and opens a full-screen display for the page
 * currently selected. Two hint overlays are each shown only once across launches: a swipe hint
 * when the screen opens, and a full-screen hint on the first touch. Flags in the injected
 * preference store record whether each hint has been shown. onCreate must finish, including
 * injection and view lookup, before dispatchTouchEvent can use these fields.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.pager.TabPagerAdapter;

import dagger.Lazy;

public class KhColorLight extends AppCompatActivity {


    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    ImageView fullScreenGuide,fullScreenButton,swipeGuide;
    Toolbar toolbar;
    /**
     * Filled by the injection in onCreate; each get() call reads the preference store for the hint
     * flags.
     */
    Lazy<AppPreferences> preferenceStore;
    /**
     * Counts ACTION_DOWN events for the life of this activity; only the counts 1 and 2 change
     * anything, and later touches are ignored.
     */
    int touchCount = 0;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Counting only down events makes one tap or swipe count once, however many move events
        // follow it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchCount++;

            // First touch hides the swipe hint and shows the full screen hint once
            if (touchCount == 1)
            {
                swipeGuide.setVisibility(View.GONE);
                if (!preferenceStore.get().isFullScreenGuide())
                {
                    fullScreenGuide.setVisibility(View.VISIBLE);
                    preferenceStore.get().setFullScreenGuide(true);
                }
                else
                {
                    fullScreenGuide.setVisibility(View.GONE);
                }

            }

            else if (touchCount == 2)
            {
                fullScreenGuide.setVisibility(View.GONE);
            }
        }
        // Always passes the event on, so swipes still reach the ViewPager after the hints react.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kh_color_light);
        // Must run before the first preferenceStore.get() in this method.
        ApplicationLevel.fromActivity(this).getComponent().inject(this);

        toolbar = findViewById(R.id.colorlightToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        fullScreenGuide = findViewById(R.id.fullScreenGuide);
        fullScreenButton = findViewById(R.id.fullScreenButton);
        swipeGuide =  findViewById(R.id.swipeGuide);
        viewPager = findViewById(R.id.colorLightViewPager);
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Raises the overlays above the ViewPager in their parent's drawing order so they stay
        // visible.
        fullScreenGuide.bringToFront();
        fullScreenButton.bringToFront();
        swipeGuide.bringToFront();

        if (!preferenceStore.get().isSwipeGuide())
        {
            swipeGuide.setVisibility(View.VISIBLE);
            preferenceStore.get().setSwipeGuide(true);
        }
        else
        {
            swipeGuide.setVisibility(View.GONE);
        }
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KhColorLight.this,KhColorLDisplay.class);
                // Sends the selected page index, e.g. 2 after swiping to the third page, under the
                // key the display screen reads.
                intent.putExtra("colorLightDisplay",viewPager.getCurrentItem());
                startActivity(intent);
            }
        });

    }
}
