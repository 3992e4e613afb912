/*
 * Runs a continuous blink as a started service. onCreate opens the camera, turns the torch on and
 * schedules a Timer. Every 400 ms the Timer broadcasts the "infinityWar" action with the current
 * flashOn value and then toggles the flash. A "Turn Off" start command calls stopSelf, and
 * onDestroy cancels the timer and releases the camera and the wake lock. The Timer thread and the
 * service callbacks share the camera field and the static flashOn flag.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class KhSOS_Service  extends Service {

    /**
     * Static, so a new instance of this service starts from whatever value the previous run left.
     */
    private static boolean flashOn = false;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private PowerManager.WakeLock wakeLock;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    NotificationManager notificationManager;
    boolean running = true;
    Timer blinkTimer;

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
     * Takes a partial wake lock and opens the camera only when none is held, so a repeat call
     * reuses it. It then sets TORCH when flashOn is false (OFF when true) without changing
     * flashOn.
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
            if(camera==null)
            {
                camera = Camera.open();
                try
                {
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }
            if (camera != null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Releases the camera first, then cancels the timer and releases the wake lock if held. A
     * timer tick that runs after camera is nulled reaches toggleFlash and does nothing there.
     * Timer.cancel lets a running task finish but starts no new ones.
     */
    private void stopFlashlight() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if(blinkTimer!=null)
            {
                blinkTimer.cancel();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the service enters the foreground with notification id 3. It is
        // posted on a channel created with IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setContentTitle("Flash Light On");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setAutoCancel(true);
            notification = notificationBuilder.build();
            startForeground(3, notification);
        }
        try {
            // The first tick fires at 0 ms on the Timer's own thread. Trace with flashOn false:
            // startFlashlight turns the torch on. Tick 0 broadcasts "no" and toggleFlash sets
            // TORCH again with flashOn true. Tick 400 ms broadcasts "yes" and turns the torch off.
            // The extra therefore carries flashOn as it was before each toggle.
            startFlashlight();
            blinkTimer = new Timer();
            blinkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(flashOn) {
                        Intent intent = new Intent("infinityWar");
                        intent.putExtra("flashOn", "yes");
                        sendBroadcast(intent);
                    }
                    else {
                        Intent intent = new Intent("infinityWar");
                        intent.putExtra("flashOn", "no");
                        sendBroadcast(intent);
                    }
                    toggleFlash();
                }

            }, 0, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // super.onDestroy runs before stopFlashlight, which cancels the timer and frees the
            // camera and wake lock.
            running = false;
            super.onDestroy();
            stopFlashlight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Only the "Turn Off" action does anything: stopSelf leads the system to call
            // onDestroy. "Turn On" and other actions change nothing. START_STICKY asks the system
            // to recreate the service if its process is killed.
            if (intent.getAction() != null) {
                if (!intent.getAction().equals("Turn On")) {
                    if (intent.getAction().equals("Turn Off")) {
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

}
