package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import a.b_2;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import javax.a.a_2;

/**
 * Fills FlashCall.preferenceStore from the given component provider.
 */
public final class FlashCallInjector implements b_2<FlashCall> {
    private final a_2<AppPreferences> componentProvider;

    public FlashCallInjector(a_2<AppPreferences> componentProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is stored as is.
        assert componentProvider != null;
        this.componentProvider = componentProvider;
    }

    public static b_2<FlashCall> create(a_2<AppPreferences> componentProvider) {
        return new FlashCallInjector(componentProvider);
    }

    @Override
    public void a(FlashCall instance) {
        // A null target fails at once with a clear message rather than later on field access.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferenceStore = a.a.a_2.b(this.componentProvider);
    }
}
