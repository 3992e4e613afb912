/*
 * Drives the flash from sticky CallStateEvent messages on the default EventBus. Mode 0 holds the
 * torch on, mode 1 toggles it every 500 ms and mode 2 every 200 ms. Each tick first broadcasts the
 * "infinityWar" action with the flashOn value. The service registers with the bus in onCreate, and
 * again in onStartCommand if needed. Because onEvent is sticky, registering delivers the last
 * posted CallStateEvent at once. startCamera, toggleFlash and the timer threads share the camera,
 * the static flashOn flag and the static wake lock. A "Turn Off" command or onDestroy calls
 * stopFlashing to undo all of this.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.events.CallStateEvent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KhTorchLightServiceContro extends Service {

    /**
     * Static, so it keeps its value across service instances in the same process. toggleFlash
     * flips it; startCamera and mode 0 set the flash without flipping it.
     */
    static boolean flashOn = false;
    private static PowerManager.WakeLock wakeLock = null;
    Camera camera;
    Camera.Parameters cameraParameters;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Last mode received by onEvent. Values other than 0, 1 and 2 are stored but start nothing.
     */
    int mode = 0;
    boolean running = true;
    boolean destroyed = true;

    //Timer to Control Flash

    Timer slowTimer;
    Timer fastTimer;
    /**
     * Both handlers are created in onStartCommand on the calling thread's looper. They carry the
     * self-reposting blink runnables.
     */
    Handler slowHandler;
    Handler fastHandler;
    /**
     * Decide whether slowBlinkTask and fastBlinkTask repost themselves. onEvent sets at most one
     * of them true, and mode 0 clears both.
     */
    boolean slowBlinking = true;
    boolean fastBlinking = true;

    /**
     * Acquires the static partial wake lock, then opens the camera with an off-screen preview if
     * none is held. It then sets TORCH when flashOn is false (OFF when true) without flipping
     * flashOn.
     */
    @SuppressLint("NewApi")
    private void startCamera() {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null)
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":NotifFlashlight");
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            // Opens the camera only if this service does not already hold it, so a later mode
            // event reuses it.
            if (camera == null) {
                camera = Camera.open();
                try {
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
     * Sets the flash to the opposite of flashOn and then flips it. It does nothing while camera is
     * null.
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
     * The timers are cancelled before the camera is released, so a later tick normally finds
     * camera null in toggleFlash. Calling this twice is harmless: the second call finds camera
     * null, the bus unregistered and the wake lock not held.
     */
    private void stopFlashing() {
        try {
            if(slowTimer!=null)
            {
                slowTimer.cancel();
            }
            if(fastTimer!=null)
            {
                fastTimer.cancel();
            }

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (EventBus.getDefault().isRegistered(KhTorchLightServiceContro.this)) {
                // removeAllStickyEvents clears every sticky event on the default bus, not only
                // CallStateEvent, so the next registration does not replay an old mode.
                EventBus.getDefault().removeAllStickyEvents();
                EventBus.getDefault().unregister(KhTorchLightServiceContro.this);
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            // The handlers are null if onStartCommand never ran, so these checks prevent
            // removeCallbacks on null.
            if(slowHandler!=null)
            {
                slowHandler.removeCallbacks(slowBlinkTask);
            }
            if(fastHandler!=null)
            {
                fastHandler.removeCallbacks(fastBlinkTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When run, posts a sticky CallStateEvent with mode 2 if the flash is on and mode 1 if it is
     * off, and onEvent switches timers to match. It reposts itself every 500 ms while slowBlinking
     * is true. This needs slowHandler, which onStartCommand creates.
     */
    private Runnable slowBlinkTask = new Runnable() {
        @Override
        public void run() {
            if (flashOn) {
                CallStateEvent callStateEvent = new CallStateEvent();
                callStateEvent.setMode(2);
                EventBus.getDefault().postSticky(callStateEvent);
            } else {
                CallStateEvent callStateEvent = new CallStateEvent();
                callStateEvent.setMode(1);
                EventBus.getDefault().postSticky(callStateEvent);
            }

            if(slowBlinking)
            {
                slowHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Same as slowBlinkTask, but it reposts every 100 ms through fastHandler while fastBlinking is
     * true.
     */
    private Runnable fastBlinkTask = new Runnable() {
        @Override
        public void run() {
            if (flashOn) {
                CallStateEvent callStateEvent = new CallStateEvent();
                callStateEvent.setMode(2);
                EventBus.getDefault().postSticky(callStateEvent);
            } else {
                CallStateEvent callStateEvent = new CallStateEvent();
                callStateEvent.setMode(1);
                EventBus.getDefault().postSticky(callStateEvent);
            }

            if(fastBlinking)
            {
                fastHandler.postDelayed(this, 100);
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the service enters the foreground with notification id 2, on a
        // channel created with IMPORTANCE_LOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setContentTitle("Flash Light On");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setAutoCancel(true);
            notification = notificationBuilder.build();
            startForeground(2, notification);
        }
        // Registering here delivers any sticky CallStateEvent already on the bus straight to
        // onEvent.
        if (!EventBus.getDefault().isRegistered(KhTorchLightServiceContro.this)) {
            EventBus.getDefault().register(KhTorchLightServiceContro.this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            running = false;
            // super.onDestroy runs first; stopFlashing then cancels timers, frees the camera and
            // wake lock and unregisters from the bus.
            destroyed = false;
            Log.i("destroyedYes", "onDestroy: ");
            super.onDestroy();
            stopFlashing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mode 0: steady torch, 1: slow blinking, 2: fast blinking
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(CallStateEvent event) {
        // ThreadMode.BACKGROUND delivers events off the main thread, so the timer and camera setup
        // below runs on a bus background thread.
        this.mode = event.getMode();
        try {
            // Mode 0 cancels both timers and calls startCamera, which applies TORCH or OFF
            // according to flashOn. TORCH is then forced so the light stays on whatever flashOn
            // holds, and flashOn is left unchanged. Example: after blinking, flashOn is true, so
            // startCamera sets OFF and the next lines switch it back to TORCH.
            if (this.mode == 0) {
                if(slowTimer!=null)
                {
                    slowTimer.cancel();
                }
                if(fastTimer!=null)
                {
                    fastTimer.cancel();
                }
                startCamera();
                slowBlinking = false;
                fastBlinking = false;
                try {
                    if (camera != null) {
                        cameraParameters = camera.getParameters();
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParameters);

                        Intent intent = new Intent("infinityWar");
                        intent.putExtra("flashOn", "no");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (this.mode == 1) {
                // Mode 1 stops both blink timers before building a new one, so only the 500 ms
                // timer toggles the flash. Its first tick fires immediately.
                slowBlinking = true;
                fastBlinking=false;
                if(fastTimer!=null)
                {
                    fastTimer.cancel();
                }
                if(slowTimer!=null)
                {
                    slowTimer.cancel();
                }
                startCamera();
                // A cancelled java.util.Timer cannot schedule again, so each mode change builds a
                // new Timer.
                slowTimer = new Timer();
                slowTimer.schedule(new TimerTask() {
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

                }, 0, 500);
            } else if (this.mode == 2) {
                // Mode 2 follows the same pattern with a 200 ms period. The first tick fires
                // immediately, and the broadcast carries flashOn as it was before the toggle.
                fastBlinking = true;
                slowBlinking = false;
                startCamera();

                if(fastTimer!=null)
                {
                    fastTimer.cancel();
                }
                fastTimer = new Timer();
                fastTimer.schedule(new TimerTask() {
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

                }, 0, 200);
                // The slow timer is cancelled only after the fast timer starts, so the two can
                // overlap briefly.
                if(slowTimer!=null)
                {
                    slowTimer.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Registers again because stopFlashing unregisters. Each call replaces both handlers,
            // so removeCallbacks in stopFlashing reaches only runnables posted to the most recent
            // pair.
            if (!EventBus.getDefault().isRegistered(KhTorchLightServiceContro.this)) {
                EventBus.getDefault().register(KhTorchLightServiceContro.this);
            }
            slowHandler = new Handler();
            fastHandler = new Handler();
            if (intent != null && intent.getAction() != null) {
                if (!intent.getAction().equals("Turn On")) {
                    if (intent.getAction().equals("Turn Off")) {
                        // "Turn Off" runs stopFlashing and then stopSelf. onDestroy calls
                        // stopFlashing again, which finds nothing left to release. "Turn On" and
                        // other actions only ensure registration and new handlers.
                        stopFlashing();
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
