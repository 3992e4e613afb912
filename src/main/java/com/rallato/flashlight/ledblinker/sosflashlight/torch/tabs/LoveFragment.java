/*
 * Fragment that alternates its background between two fixed colours, #DD2C00 and #E1BEE7. A Timer
 * started in onCreateView fires every 90 ms after a 10 ms delay. Each tick posts a colour change
 * to the UI thread and flips state, so the colour switches on roughly every tick. onDestroyView
 * cancels the timer.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoveFragment extends Fragment {
    FragmentActivity activity;
    RelativeLayout loveBackground;
    Random random;
    View rootView;
    /**
     * 0 means the next tick paints #DD2C00 and sets 1; 1 means it paints #E1BEE7 and sets 0.
     */
    int state = 0;
    Timer timer;

    private void startToggling() {
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                FragmentActivity hostActivity = LoveFragment.this.getActivity();
                // state is flipped only inside the posted Runnable, so the colour chosen on a tick
                // depends on whether the previous post has already run on the UI thread.
                if (LoveFragment.this.state == 0) {
                    // Without a host activity the tick is skipped and state stays unchanged.
                    if (hostActivity == null) {
                        return;
                    }
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Color.parseColor turns "#DD2C00" into the ARGB int 0xFFDD2C00,
                            // because the six-digit form is given an alpha of 255.
                            LoveFragment.this.loveBackground.setBackgroundColor(Color.parseColor("#DD2C00"));
                            LoveFragment.this.state = 1;
                        }
                    });
                } else if (hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoveFragment.this.loveBackground.setBackgroundColor(Color.parseColor("#E1BEE7"));
                            LoveFragment.this.state = 0;
                        }
                    });
                }
            }
        }, 10, 90);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.kh_colorlight_love, container, false);
        this.loveBackground = this.rootView.findViewById(R.id.relLoveBackground);
        this.random = new Random();
        startToggling();
        return this.rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            this.activity = (FragmentActivity) context;
            ApplicationLevel.fromActivity(this.activity).getComponent().inject(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroyView();
    }
}
