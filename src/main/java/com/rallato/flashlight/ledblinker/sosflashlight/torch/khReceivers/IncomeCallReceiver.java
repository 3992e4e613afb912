/*
 * Turns phone-state broadcasts into KhTorchLightServiceContro commands. While a call rings and the
 * service is not running, it posts a sticky CallStateEvent, and if flashNoti is on it starts the
 * service with "Turn On". When the broadcast says idle, flashNoti is on and the service runs, it
 * sends "Turn Off". Each onReceive injects prefsStore first, then swaps the static
 * PhoneStateListener, then reads the broadcast state.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.events.CallStateEvent;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhTorchLightServiceContro;

import org.greenrobot.eventbus.EventBus;

public class IncomeCallReceiver extends BroadcastReceiver {
    /**
     * Looked up again on every broadcast; used only to unregister the old listener and register
     * the new one.
     */
    TelephonyManager telephonyManager;

    /**
     * Null until inject runs at the top of onReceive. Its first get() builds the AppPreferences,
     * and later calls reuse it.
     */
    dagger.Lazy<AppPreferences> prefsStore;

    /**
     * The listener of the latest broadcast; static, as each broadcast gets a new receiver.
     */
    static PhoneStateListener callListener;

    public IncomeCallReceiver() {
    }

    /**
     * Walks every running service (limit Integer.MAX_VALUE) looking for one whose class name
     * equals KhTorchLightServiceContro's. It returns false when no ActivityManager is available or
     * nothing matches.
     */
    private boolean isServiceRunning(Context context) {
        boolean found = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (KhTorchLightServiceContro.class.getName().equals(service.service.getClassName())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Injection must come first: both the listener and the idle branch call prefsStore.get(),
     * which would fail on a null field.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((ApplicationLevel) context.getApplicationContext()).getComponent().inject(this);

        // May be null if the broadcast lacks the state extra; phoneState.equalsIgnoreCase below
        // would then throw.
        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Each broadcast replaces the previous listener with a new one; registration delivers
            // the current state at once, which is what catches the ringing case.
            if (callListener != null) {
                // LISTEN_NONE stops every callback to the old listener.
                telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
            }
            callListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String numberIncome) {
                    super.onCallStateChanged(state, numberIncome);
                    // Other call states are ignored here. The end of a call is handled by the idle
                    // branch below, not by this listener.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        try {
                            // Skipped while the service is already running. A second ringing
                            // callback, say from a later broadcast's fresh registration, then
                            // neither posts another event nor starts the service again.
                            if (!isServiceRunning(context)) {
                                CallStateEvent callStateEvent = new CallStateEvent();
                                callStateEvent.setState(TelephonyManager.CALL_STATE_RINGING);
                                // postSticky keeps the latest event, so subscribers that register
                                // later still receive the ringing state.
                                EventBus.getDefault().postSticky(callStateEvent);

                                if (prefsStore.get().isFlashNoti()) {
                                    // On Android O and later, a service started from a broadcast
                                    // receiver must use startForegroundService.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService(new Intent(context,
                                                KhTorchLightServiceContro.class)
                                                .setAction("Turn On"));
                                    } else {
                                        context.startService(new Intent(context,
                                                KhTorchLightServiceContro.class)
                                                .setAction("Turn On"));
                                    }

                                }

                            }
                        } catch (Exception e) {
                            // A failure in the check, the post or the service start is printed and
                            // swallowed, so the callback returns normally.
                            e.printStackTrace();
                        }
                    }
                }
            };
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Matched case-insensitively against the broadcast's state strings. The off-hook branch is
        // empty, so answering a call sends no command.
        if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            // "Turn Off" is sent only while flashNoti is still on. If it was turned off during the
            // call, a running service is left running.
            if (prefsStore.get().isFlashNoti() && isServiceRunning(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, KhTorchLightServiceContro.class)
                            .setAction("Turn Off"));

                } else {
                    context.startService(new Intent(context, KhTorchLightServiceContro.class)
                            .setAction("Turn Off"));

                }
            }
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
        }
    }
}
