/*
 * Watches notifications posted on the device and blinks the camera flash five times when the
 * default SMS app posts one and the stored SMS-notification preference is on. The blink runs on a
 * new FlashBlinkThread, which calls startFlashlight, then toggleFlash repeatedly, then
 * stopFlashlight. These methods share the camera field, the static flashOn flag and the static
 * wake lock, which keeps the CPU running while the flash works. preferenceStore must be filled
 * during onCreate, before onNotificationPosted reads it.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import java.io.IOException;

import dagger.Lazy;

public class KhNotificationServ extends NotificationListenerService {

    /**
     * Static, so its value carries over between service instances in the same process. toggleFlash
     * flips it after each mode change, and startFlashlight reads it to choose TORCH when it is
     * false.
     */
    static boolean flashOn = false;
    /**
     * Static and created only on first use. startFlashlight acquires it and stopFlashlight
     * releases it only while held, so a second stop does not release it twice.
     */
    private static PowerManager.WakeLock wakeLock = null;
    Lazy<AppPreferences> preferenceStore;
    Camera camera;
    Camera.Parameters cameraParameters;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    NotificationManager notificationManager;

    /**
     * Ends a blink run. The preview is stopped before release, and camera is set to null so later
     * toggleFlash calls do nothing. Any exception is printed and swallowed.
     */
    private void stopFlashlight() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flash to the opposite of what flashOn records and then flips flashOn. It does
     * nothing while camera is null.
     */
    private void toggleFlash() {
        try {
            if (camera != null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                flashOn = !flashOn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a partial wake lock and opens the camera. It starts a preview on an off-screen
     * SurfaceTexture, then sets TORCH when flashOn is false (OFF when true) without changing
     * flashOn. Failures are printed and the method returns normally.
     */
    @SuppressLint("NewApi")
    private void startFlashlight() {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null)
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":NotifFlashlight");
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            camera = Camera.open();
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            if (camera != null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The injection after this call must set preferenceStore, because onNotificationPosted
        // dereferences it for every notification.
        super.onCreate();
        ((ApplicationLevel) getApplicationContext()).getComponent().inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // On Android O and later the service enters the foreground with notification id 1 and
            // at once leaves it with stopForeground(true), which also removes that notification.
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setContentTitle("Flash Light Notification");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setAutoCancel(true);
            notification = notificationBuilder.build();
            startForeground(1, notification);
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // Blink the flash when the default SMS app posts a notification
        if (statusBarNotification.getPackageName() != null && !statusBarNotification.getPackageName().equals("com.rallato.flashlight.ledblinker.sosflashlight.torch")) {
            // Only notifications from other packages reach this point. The default SMS package is
            // looked up on every post and may be null when none is set, which skips the blink.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
            Log.d("onNotificationPosted", "onNotificationPosted:         " + defaultSmsPackage);
            if (defaultSmsPackage != null && statusBarNotification.getPackageName().equals(defaultSmsPackage) && preferenceStore.get().isSmsNoti()) {
                // Each matching notification starts its own thread, so the camera work and the
                // sleeps run off the listener's thread.
                new FlashBlinkThread().start();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
    }

    /**
     * Makes blinkCount * 2 toggles, 500 ms apart, with no sleep after the last one, so
     * stopFlashlight follows at once. Trace with flashOn false: startFlashlight turns the torch
     * on. Toggle 1 keeps TORCH and sets flashOn to true. Toggle 2 at 500 ms turns the torch off.
     * This continues until toggle 10 at 4500 ms turns it off, giving five on-phases of 500 ms
     * each.
     */
    private class FlashBlinkThread extends Thread {
        int blinkCount = 5;
        int blinkIntervalMs = 500;

        public FlashBlinkThread() {
        }

        @Override
        public void run() {
            try {
                startFlashlight();
                for (int i = this.blinkCount * 2; i > 0; i--) {
                    toggleFlash();
                    if (i != 1) {
                        sleep(this.blinkIntervalMs);
                    }
                }
                stopFlashlight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
