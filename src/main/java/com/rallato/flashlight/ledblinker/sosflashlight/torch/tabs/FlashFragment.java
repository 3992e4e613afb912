/*
 * Fragment that plays the kh_flashanim animation once on its background view. onCreateView resets
 * state to 0 and starts a Timer that ticks every 100 ms after a 10 ms delay. The first tick that
 * finds a host activity posts the animation to the UI thread, which sets state to 1 so later ticks
 * do nothing. The timer keeps running until onDestroyView cancels it.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;

import java.util.Timer;
import java.util.TimerTask;

public class FlashFragment extends Fragment {
    FragmentActivity activity;
    RelativeLayout flasherBackground;
    View rootView;
    /**
     * 0 means the animation has not yet been started for the current view; 1 means it has.
     */
    int state = 0;
    Timer timer;

    private void startFlashing() {
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // state is set to 1 after the first run, so later ticks do nothing and the
                // animation starts only once for each view.
                FragmentActivity hostActivity = FlashFragment.this.getActivity();
                if (FlashFragment.this.state == 0 && hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The animation is loaded with the activity stored by onAttach, a
                            // field that is set only when getActivity() was non-null at attach
                            // time.
                            FlashFragment.this.flasherBackground.startAnimation(AnimationUtils.loadAnimation(FlashFragment.this.activity, R.anim.kh_flashanim));
                            FlashFragment.this.state = 1;
                        }
                    });
                }
            }
        }, 10, 100);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.kh_colorlight_flasher, container, false);
        this.flasherBackground = this.rootView.findViewById(R.id.relFlasherBackground);
        // Resetting here means a view that is recreated, for example after returning from the back
        // stack, plays the animation again.
        this.state = 0;
        startFlashing();
        return this.rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity field and the injection both depend on getActivity() being non-null here;
        // the context is cast to FragmentActivity, so the host has to be one.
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
