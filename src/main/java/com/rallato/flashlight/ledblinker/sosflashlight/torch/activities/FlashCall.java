/*
 * Shows one switch that starts from the stored flash-on-call setting and writes each change back
 * at once. Turning it on while READ_PHONE_STATE is not granted also raises the permission request,
 * and the stored value stays on whether or not the user grants it.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import dagger.Lazy;

/**
 * Turns flash on incoming calls on and off; IncomeCallReceiver hears no ringing without
 * READ_PHONE_STATE, so turning it on asks for that permission.
 */
public class FlashCall extends AppCompatActivity {

    /**
     * The platform hands this code back with the permission result, so the result can be matched
     * to this request.
     */
    final int PHONE_STATE_PERMISSION_REQUEST = 500;
    Lazy<AppPreferences> preferenceStore;
    SwitchCompat flashCallSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_call);
        // Injection fills preferenceStore, so it has to run before the switch reads its starting
        // value below; otherwise get() is called on null.
        ApplicationLevel.fromActivity(this).getComponent().inject(this);

        flashCallSwitch = findViewById(R.id.flashCallSwitch);
        flashCallSwitch.setChecked(preferenceStore.get().isFlashNoti());
        // The listener is attached after setChecked, so restoring the saved state neither writes
        // it again nor asks for the permission.
        flashCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenceStore.get().setFlashNoti(isChecked);
                if (isChecked && ContextCompat.checkSelfPermission(FlashCall.this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FlashCall.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERMISSION_REQUEST);
                }
            }
        });
    }
}
