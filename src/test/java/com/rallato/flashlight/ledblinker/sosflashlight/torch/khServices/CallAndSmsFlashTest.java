/*
 * Covers flash on calls and SMS end to end. Toggling the two settings screens writes the shared
 * preference and leads to the permission or access step. Phone-state broadcasts must start
 * KhTorchLightServiceContro with Turn On or Turn Off. A notification from the default SMS package,
 * posted to KhNotificationServ, must blink the flash ten times. Shadows stand in for telephony,
 * running services and secure settings.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashCall;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashSms;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Flash on incoming calls (FlashCall, IncomeCallReceiver) and on SMS notifications (FlashSms, KhNotificationServ). */
@RunWith(RobolectricTestRunner.class)
public class CallAndSmsFlashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<KhTorchLightServiceContro> torch;

    @After
    public void tearDown() {
        if (torch != null) {
            torch.destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Settings start at their defaults in each test, so one click turns the switch on. A screen
     * built later starts from the saved value.
     */
    private Activity toggle(Class<? extends Activity> screen, int switchId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(switchId).performClick();
        return activity;
    }

    private void phoneState(int callState, String extraState) {
        // Sets the shadow call state before broadcasting, so code that reads TelephonyManager sees
        // the same state as the extra; idling then delivers the broadcast.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flashCallSwitchWritesSettingAndAsksForPhoneState() {
        Activity screen = toggle(FlashCall.class, R.id.flashCallSwitch);
        // The default is false here and true below, so each check passes only on a stored value.
        assertTrue(app.getSharedPreferences("PrefName", 0).getBoolean("flashNoti", false));
        // The permission is not yet granted, so switching on must request READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        screen.findViewById(R.id.flashCallSwitch).performClick();
        assertFalse(app.getSharedPreferences("PrefName", 0).getBoolean("flashNoti", true));
        // A new screen starts unchecked, which shows the switch is restored from the saved value.
        assertFalse(((CompoundButton) Robolectric.buildActivity(FlashCall.class).setup().get()
                .findViewById(R.id.flashCallSwitch)).isChecked());
    }

    @Test
    public void ringingTurnsTorchOnAndIdleTurnsItOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        toggle(FlashCall.class, R.id.flashCallSwitch);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);

        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(KhTorchLightServiceContro.class.getName(), on.getComponent().getClassName());
        assertEquals("Turn On", on.getAction());
        // Runs the service with the started intent: create, then startCommand with start id 1. It
        // is kept in the field so tearDown destroys it.
        torch = Robolectric.buildService(KhTorchLightServiceContro.class, on).create().startCommand(0, 1);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TorchTest.torchMode(torch.get()));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, KhTorchLightServiceContro.class);
        // Lists the torch service as running before the idle state, which must then lead to a Turn
        // Off start.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("Turn Off", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void repeatedPhoneStatesKeepOneListenerSoARingStartsTheTorchOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        toggle(FlashCall.class, R.id.flashCallSwitch);
        // Two idle broadcasts in a row give two chances for a phone-state listener to be
        // registered twice.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);

        // No broadcast is sent here; the shadow hands the new state straight to registered
        // listeners. Exactly one Turn On, and nothing after it, shows one listener.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("Turn On", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ringingWithSettingOffStartsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The flash-on-call setting is still at its default, off, so ringing starts no service.
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void flashSmsSwitchWritesSettingAndLeadsToNotificationAccess() {
        toggle(FlashSms.class, R.id.flashSmsSwitch);
        assertTrue(app.getSharedPreferences("PrefName", 0).getBoolean("smsNoti", false));
        // No package holds notification access yet, so switching on opens the listener settings
        // page.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        // Records the service as an enabled listener in the secure setting that the access check
        // reads.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, KhNotificationServ.class).flattenToString());
        // The new screen starts checked from the saved true, so this click turns it off.
        Activity screen = toggle(FlashSms.class, R.id.flashSmsSwitch);
        assertFalse(app.getSharedPreferences("PrefName", 0).getBoolean("smsNoti", true));
        ((CompoundButton) screen.findViewById(R.id.flashSmsSwitch)).setChecked(true);
        // setChecked(true) fires the listener as a click would; with access now recorded, no
        // settings page opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private KhNotificationServ post(String pkg) {
        // A fresh service is built for each post; a non-null preferenceStore shows it was injected
        // on create.
        KhNotificationServ service = Robolectric.buildService(KhNotificationServ.class).create().get();
        assertNotNull(service.preferenceStore);
        Notification notification = new Notification.Builder(app, "CHANNEL_ID").build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));
        return service;
    }

    @Test
    public void smsNotificationBlinksFlashTenTimesThenReleasesCamera() throws Exception {
        toggle(FlashSms.class, R.id.flashSmsSwitch);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // flashOn is static and may keep an earlier value, so toggles are counted as changes from
        // its value now.
        boolean flash = KhNotificationServ.flashOn;
        KhNotificationServ service = post("com.example.sms");

        List<Long> toggles = new ArrayList<>();
        // Polls every 5 ms, up to 2000 times, until at least one toggle has been seen and the
        // service has released its camera.
        for (int i = 0; i < 2000 && (toggles.isEmpty() || service.camera != null); i++) {
            Thread.sleep(5);
            if (KhNotificationServ.flashOn != flash) {
                flash = !flash;
                toggles.add(System.nanoTime() / 1_000_000);
            }
        }
        // Catches a change made between the last poll and the camera release.
        if (KhNotificationServ.flashOn != flash) {
            toggles.add(System.nanoTime() / 1_000_000);
        }
        assertEquals(10, toggles.size());
        // Ten toggles leave nine gaps; toggles 500 ms apart give 4500 / 9 = 500, inside the
        // accepted range.
        long interval = (toggles.get(9) - toggles.get(0)) / 9;
        assertTrue("interval " + interval, interval >= 450 && interval < 800);
        assertNull(service.camera);
    }

    @Test
    public void otherPackageOrSettingOffLeavesCameraAlone() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Posted while the SMS setting is still at its default, off.
        KhNotificationServ offService = post("com.example.sms");
        toggle(FlashSms.class, R.id.flashSmsSwitch);
        // Posted with the setting on, but from a package other than the default SMS app.
        KhNotificationServ otherService = post("com.example.chat");
        // Waits longer than the 450 ms lowest blink interval accepted above before checking.
        Thread.sleep(700);
        assertNull(offService.camera);
        assertNull(otherService.camera);
    }
}
