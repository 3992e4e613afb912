/*
 * Fragment that flashes its background in random colours. onCreateView inflates the layout and
 * starts a java.util.Timer whose task picks a random RGB colour about every 90 ms and hands the
 * repaint to the UI thread. onDestroyView cancels that timer, so each new view gets its own timer.
 * onAttach injects the fragment through the application component only when a host activity is
 * present.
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

public class DiscoFragment extends Fragment {
    FragmentActivity activity;
    int blue;
    RelativeLayout discoBackground;
    int green;
    Random random;
    int red;
    View rootView;
    Timer timer;

    private void startColorCycle() {
        this.timer = new Timer();
        // First run after 10 ms, then every 90 ms at a fixed rate on the Timer's own background
        // thread, which is why the view change goes through runOnUiThread.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Each channel is drawn from 0 to 255 inclusive, since nextInt(256) excludes 256;
                // for example 200, 30 and 120 give the opaque colour 0xFFC81E78.
                DiscoFragment.this.red = DiscoFragment.this.random.nextInt(256);
                DiscoFragment.this.green = DiscoFragment.this.random.nextInt(256);
                DiscoFragment.this.blue = DiscoFragment.this.random.nextInt(256);
                // getActivity() is read once; after detaching it is null and the tick is skipped
                // instead of crashing.
                FragmentActivity hostActivity = DiscoFragment.this.getActivity();
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Alpha 255 makes the colour fully opaque; the channel fields are read
                            // here on the UI thread after the timer thread has written them.
                            DiscoFragment.this.discoBackground.setBackgroundColor(Color.argb(255, DiscoFragment.this.red, DiscoFragment.this.green, DiscoFragment.this.blue));
                        }
                    });
                }
            }
        }, 10, 90);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.kh_colorlight_disco, container, false);
        this.discoBackground = this.rootView.findViewById(R.id.relDiscoBackground);
        this.random = new Random();
        startColorCycle();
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
