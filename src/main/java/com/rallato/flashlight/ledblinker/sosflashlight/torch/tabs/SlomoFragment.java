/*
 * Fragment that runs the kh_slomoanimation animation once on its background. onCreateView resets
 * state and calls startSlomo, whose Timer ticks every 100 ms after a 10 ms delay. The first tick
 * that finds a host activity posts startAnimation to the UI thread and sets state to 1. After that
 * the ticks do nothing until onDestroyView cancels the timer.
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

public class SlomoFragment extends Fragment {
    FragmentActivity activity;
    RelativeLayout slomoBackground;
    View rootView;
    int state = 0;
    Timer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.kh_colorlight_slomo, container, false);
        this.slomoBackground = this.rootView.findViewById(R.id.relSlomoBackground);
        this.state = 0;
        startSlomo();
        return this.rootView;
    }

    /**
     * Each call creates a new Timer and stores it in the timer field, which onDestroyView later
     * cancels.
     */
    public void startSlomo() {
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // getActivity() is read once per tick and returns null after the fragment
                // detaches, in which case nothing is posted.
                FragmentActivity hostActivity = SlomoFragment.this.getActivity();
                if (SlomoFragment.this.state == 0 && hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SlomoFragment.this.slomoBackground.startAnimation(AnimationUtils.loadAnimation(SlomoFragment.this.activity, R.anim.kh_slomoanimation));
                            SlomoFragment.this.state = 1;
                        }
                    });
                }
            }
        }, 10, 100);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            this.activity = (FragmentActivity) context;
            // Runs only when getActivity() is non-null; the cast requires the host context to be a
            // FragmentActivity.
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
