/*
 * Wraps one SharedPreferences store in typed boolean getters and setters for five flags, each
 * under its own string key. Every flag reads false when it has never been written. Each setter
 * writes only its own key, so the flags never overwrite one another.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component;

import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences prefs;

    public AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setSwipeGuide(boolean isGuided) {
        // apply() updates the in-memory store at once and saves to disk in the background, so a
        // later read in this process sees the new value before it is saved.
        prefs.edit().putBoolean("isSwipeGuide", isGuided).apply();
    }

    public boolean isSwipeGuide() {
        return prefs.getBoolean("isSwipeGuide", false);
    }

    public void setFullScreenGuide(boolean isGuided) {
        prefs.edit().putBoolean("isFullScreenGuide", isGuided).apply();
    }

    public boolean isFullScreenGuide() {
        return prefs.getBoolean("isFullScreenGuide", false);
    }

    public void setFirstTime(boolean isFirst) {
        prefs.edit().putBoolean("firstTime", isFirst).apply();
    }

    public boolean isFirstTime() {
        // Defaults to false, so a fresh install reads as not first time until setFirstTime(true)
        // has been called.
        return prefs.getBoolean("firstTime", false);
    }

    public void setFlashNoti(boolean flashOn) {
        prefs.edit().putBoolean("flashNoti", flashOn).apply();
    }

    public boolean isFlashNoti() {
        return prefs.getBoolean("flashNoti", false);
    }

    public void setSmsNoti(boolean isOn) {
        prefs.edit().putBoolean("smsNoti", isOn).apply();
    }

    public boolean isSmsNoti() {
        return prefs.getBoolean("smsNoti", false);
    }

}
