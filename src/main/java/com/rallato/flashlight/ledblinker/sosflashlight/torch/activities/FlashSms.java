/*
 * Shows one switch that starts from the stored flash-on-SMS setting and writes every change back
 * at once. Turning it on while the app's package is missing from the packages holding notification
 * access opens the system page where that access is granted.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import dagger.Lazy;

/**
 * Turns flash on SMS notifications on and off; KhNotificationServ is bound only once the user
 * gives the app notification access, so turning it on without that opens its settings.
 */
public class FlashSms extends AppCompatActivity {

    Lazy<AppPreferences> preferenceStore;
    SwitchCompat flashSmsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_sms);
        // Fills preferenceStore, which the switch reads next, so this must come first.
        ApplicationLevel.fromActivity(this).getComponent().inject(this);

        flashSmsSwitch = findViewById(R.id.flashSmsSwitch);
        flashSmsSwitch.setChecked(preferenceStore.get().isSmsNoti());
        // Attached after setChecked, so the restored state causes no write and opens no settings
        // page.
        flashSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenceStore.get().setSmsNoti(isChecked);
                // The check runs on every switch-on, so the settings page opens again each time
                // access is still missing; switching off never opens it.
                if (isChecked && !NotificationManagerCompat.getEnabledListenerPackages(FlashSms.this)
                        .contains(getPackageName())) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });
    }
}
