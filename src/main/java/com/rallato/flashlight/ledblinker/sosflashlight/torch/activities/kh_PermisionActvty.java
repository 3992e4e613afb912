/*
 * Permission intro screen that appears until its allow button has been pressed once. A
 * "firstTimeInsidePerm" flag in the private "SpeakCallerName" SharedPreferences file, defaulting
 * to true, records this; the button writes false, and both paths continue to SplashScreen.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

public class kh_PermisionActvty extends AppCompatActivity {
    Button allowButton;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kh__permision_actvty);
        this.allowButton = findViewById(R.id.buttonAllow);
        this.prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // A missing key counts as true, so a fresh install shows this screen; only a stored false
        // forwards straight to SplashScreen.
        if (!this.prefs.getBoolean("firstTimeInsidePerm", true)) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
        this.allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() saves the flag in the background without blocking the click.
                kh_PermisionActvty.this.prefs.edit().putBoolean("firstTimeInsidePerm", false).apply();
                kh_PermisionActvty.this.startActivity(new Intent(kh_PermisionActvty.this, SplashScreen.class));
                kh_PermisionActvty.this.finish();
            }
        });
    }
}
