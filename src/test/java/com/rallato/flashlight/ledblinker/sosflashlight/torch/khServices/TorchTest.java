/*
 * Builds MainActivity with a chosen camera permission and flash support, taps its controls, and
 * checks which service intents it starts, and in what order. It then runs those services directly
 * with the started intents. A receiver for the "infinityWar" broadcast records the time and
 * "flashOn" extra of each blink, and the mean gaps are held to a range per mode. Running services
 * are faked through the ActivityManager shadow. Private service fields are read by reflection to
 * check the camera and wake lock.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Torch, blink modes and SOS, driven from MainActivity as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<Long> blinkTimes = new ArrayList<>();
    private final List<String> blinkStates = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Registered before each test; its onReceive runs on the main looper, so blinks are
        // recorded only when the looper is idled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                blinkTimes.add(System.nanoTime() / 1_000_000);
                blinkStates.add(intent.getStringExtra("flashOn"));
            }
        }, new IntentFilter("infinityWar"));
    }

    @After
    public void tearDown() {
        // Destroys every service built by run, so each lifecycle ends before the next test. The
        // SOS test takes its own controller out of the list before destroying it, so nothing is
        // destroyed twice.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void startMain(boolean cameraGranted, boolean hasFlash) {
        // Both are set before the activity is built, so setup and every later tap see them.
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Replaces the whole running list; with no classes given, it becomes empty.
     */
    private void setRunning(Class<?>... classes) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> cls : classes) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, cls);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private Intent nextStarted(Class<?> cls, String action) {
        // Pops the oldest started service intent not yet read, so successive calls check the order
        // of starts.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return intent;
    }

    private <T extends Service> T run(Class<T> cls, Intent intent) {
        // Create, then a start command with start id 1. The controller is kept so a later intent
        // can reach the same instance and tearDown can destroy it.
        ServiceController<T> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits, idling the main looper, until count broadcasts have come since the first index. */
    private void awaitBlinks(int from, int count) throws InterruptedException {
        // Up to 1000 passes of 5 ms, about 5 s; each pass runs queued main-thread work so
        // broadcasts reach the receiver.
        for (int i = 0; i < 1000 && blinkTimes.size() < from + count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("blinks seen: " + (blinkTimes.size() - from), blinkTimes.size() >= from + count);
    }

    private long meanInterval(int from, int count) {
        // Needs count to be at least 2; four blinks at 0, 500, 1000 and 1500 ms give 1500 / 3 =
        // 500.
        return (blinkTimes.get(from + count - 1) - blinkTimes.get(from)) / (count - 1);
    }

    /** The torch's flash mode once the service's mode event has set it (it comes on another thread). */
    static String torchMode(KhTorchLightServiceContro service) throws InterruptedException {
        // Up to 500 tries, 10 ms apart. If torch mode never comes, the mode found last is
        // returned, so the caller's assertion shows it.
        for (int i = 0; i < 500; i++) {
            Camera camera = service.camera;
            if (camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull("camera not opened", service.camera);
        return service.camera.getParameters().getFlashMode();
    }

    private static Object privateField(Service service, String name) throws Exception {
        // getDeclaredField sees only fields declared by the service's own class, not inherited
        // ones.
        Field field = service.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(service);
    }

    private static boolean wakeLockHeld(Service service) throws Exception {
        return ((PowerManager.WakeLock) privateField(service, "wakeLock")).isHeld();
    }

    private static void assertContentIntentImmutable(Service service) {
        // The content intent of the last notification the service posted while in the foreground.
        PendingIntent contentIntent = shadowOf(service).getLastForegroundNotification().contentIntent;
        assertTrue(shadowOf(contentIntent).isImmutable());
    }

    @Test
    public void powerTapWithoutCameraPermissionAsksForIt() {
        startMain(false, true);
        click(R.id.torchLightClick);

        // Request code 499 carries the camera request; no service starts while it is pending.
        assertEquals(499, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        // A denied answer must lead to the toast.
        activity.onRequestPermissionsResult(499, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow to proceed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerTapWithoutFlashOnlyToasts() {
        startMain(true, false);
        click(R.id.torchLightClick);

        assertEquals("Your device doesn't support flash!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void powerTapTurnsTorchOnAndSecondTapTurnsItOff() throws Exception {
        startMain(true, true);
        click(R.id.torchLightClick);

        // Turning on selects the first, steady mode label, shown in yellow, and switches the power
        // icon on.
        assertEquals(activity.getColor(R.color.yellow), ((TextView) activity.findViewById(R.id.one)).getCurrentTextColor());
        ImageView power = activity.findViewById(R.id.torchLight);
        assertEquals(R.drawable.power_on, shadowOf(power.getDrawable()).getCreatedFromResId());
        KhTorchLightServiceContro torch = run(KhTorchLightServiceContro.class,
                nextStarted(KhTorchLightServiceContro.class, "Turn On"));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torchMode(torch));
        // The running service also holds its wake lock and shows a foreground notification with an
        // immutable content intent.
        assertTrue(wakeLockHeld(torch));
        assertContentIntentImmutable(torch);

        // With the service listed as running, the second tap must send Turn Off.
        setRunning(KhTorchLightServiceContro.class);
        click(R.id.torchLightClick);
        assertEquals(R.drawable.power_off, shadowOf(power.getDrawable()).getCreatedFromResId());
        // Turn Off goes to the same instance with start id 2, as a second start would.
        services.get(0).withIntent(nextStarted(KhTorchLightServiceContro.class, "Turn Off")).startCommand(0, 2);
        assertNull(torch.camera);
        assertFalse(EventBus.getDefault().isRegistered(torch));
        assertTrue(shadowOf(torch).isStoppedBySelf());
        assertFalse(wakeLockHeld(torch));
    }

    @Test
    public void modeLabelsBlinkSlowThenFastThenHoldTheTorch() throws Exception {
        startMain(true, true);
        click(R.id.torchLightClick);
        KhTorchLightServiceContro torch = run(KhTorchLightServiceContro.class,
                nextStarted(KhTorchLightServiceContro.class, "Turn On"));
        torchMode(torch);
        // At least one broadcast must arrive in steady mode before any mode is tapped.
        awaitBlinks(0, 1);

        click(R.id.two);
        int slow = blinkTimes.size();
        awaitBlinks(slow, 4);
        assertTrue(blinkStates.containsAll(Arrays.asList("yes", "no")));
        // Four blinks averaging 450 to under 1000 ms apart; 700 ms gaps give 2100 / 3 = 700.
        long slowInterval = meanInterval(slow, 4);
        assertTrue("slow interval " + slowInterval, slowInterval >= 450 && slowInterval < 1000);

        // A second tap must leave one fast timer, which steady mode then cancels.
        click(R.id.three);
        click(R.id.three);
        // The first three fast-mode broadcasts are waited out and left out of the mean.
        awaitBlinks(blinkTimes.size(), 3);
        int fast = blinkTimes.size();
        awaitBlinks(fast, 6);
        long fastInterval = meanInterval(fast, 6);
        // Six blinks leave five gaps; 300 ms gaps give 1500 / 5 = 300, inside 150 to under 450.
        assertTrue("fast interval " + fastInterval, fastInterval >= 150 && fastInterval < 450);

        click(R.id.one);
        // The first 600 ms let a blink already under way arrive before counting starts. The next
        // 700 ms, above the fast limit of 450 ms, must bring none.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        int steady = blinkTimes.size();
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no blinking in steady mode", steady, blinkTimes.size());
        // Once blinking stops, the flash is left on in torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.camera.getParameters().getFlashMode());
    }

    @Test
    public void sosLabelSwitchesTorchToSosAndTurnOffStopsIt() throws Exception {
        startMain(true, true);
        // The torch service is listed as running, so tapping SOS must first stop it and then start
        // the SOS service.
        setRunning(KhTorchLightServiceContro.class);
        click(R.id.sosLight);

        nextStarted(KhTorchLightServiceContro.class, "Turn Off");
        KhSOS_Service sos = run(KhSOS_Service.class, nextStarted(KhSOS_Service.class, "Turn On"));
        awaitBlinks(0, 4);
        assertTrue(blinkStates.containsAll(Arrays.asList("yes", "no")));
        long interval = meanInterval(0, 4);
        // Four SOS blinks leave three gaps, which must average 350 to under 700 ms.
        assertTrue("sos interval " + interval, interval >= 350 && interval < 700);
        assertNotNull(privateField(sos, "camera"));
        assertTrue(wakeLockHeld(sos));
        assertContentIntentImmutable(sos);

        // Taken out of the list first so tearDown does not destroy it again. Turn Off goes to the
        // same instance with start id 2, and the service is then destroyed.
        services.remove(0).withIntent(new Intent(app, KhSOS_Service.class).setAction("Turn Off"))
                .startCommand(0, 2).destroy();
        assertTrue(shadowOf(sos).isStoppedBySelf());
        assertNull(privateField(sos, "camera"));
        assertFalse(wakeLockHeld(sos));
    }

    @Test
    public void modeLabelWithSosRunningStopsSosAndStartsTorch() {
        startMain(true, true);
        setRunning(KhSOS_Service.class);
        click(R.id.two);

        // Order matters: SOS is stopped before the torch is started.
        nextStarted(KhSOS_Service.class, "Turn Off");
        nextStarted(KhTorchLightServiceContro.class, "Turn On");
    }

    @Test
    public void resumeWithSosRunningRestartsIt() {
        startMain(true, true);
        setRunning(KhSOS_Service.class);
        // Pausing and resuming while SOS is listed as running sends Turn Off at once.
        controller.pause().resume();

        nextStarted(KhSOS_Service.class, "Turn Off");
        // Turn On is not sent at once but waits on the main looper; 200 ms of looper time releases
        // it.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        nextStarted(KhSOS_Service.class, "Turn On");
    }
}
