/*
 * Splash activity that loads an interstitial ad and, six seconds later, either shows it or moves
 * straight on to MainActivity. onCreate starts the ad load and posts timeoutTask on a main-thread
 * Handler. When the task runs, a loaded ad is shown and its close callback opens MainActivity and
 * finishes the splash. Back press and onDestroy both remove the pending task and clear the ad
 * listener, so no navigation fires after the user has left.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

public class SplashScreen extends AppCompatActivity {

    private InterstitialAd adInterstitial;
    Handler handler;
    /**
     * Runs once, 6000 ms after onCreate, on the main thread; whether the ad has loaded by then
     * decides the path.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (SplashScreen.this.adInterstitial.isLoaded()) {
                SplashScreen.this.adInterstitial.show();
            } else {
                SplashScreen.this.startActivity(new Intent(SplashScreen.this, MainActivity.class));
                SplashScreen.this.finish();
            }
            // Attaching the close listener after show() still works because onAdClosed fires only
            // once the user dismisses the ad; on the not-loaded path it is attached as well, but
            // the activity is already finishing.
            SplashScreen.this.adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SplashScreen.this.startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    SplashScreen.this.finish();
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        if (this.adInterstitial != null) {
            this.adInterstitial.setAdListener(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.activity_splash_screen);
        this.adInterstitial = new InterstitialAd(this);
        this.adInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstast_id));
        this.adInterstitial.loadAd(new AdRequest.Builder().build());
        this.handler = new Handler();
        this.handler.postDelayed(this.timeoutTask, 6000);
    }

    @Override
    protected void onDestroy() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        if (this.adInterstitial != null) {
            this.adInterstitial.setAdListener(null);
        }
        super.onDestroy();
    }
}
