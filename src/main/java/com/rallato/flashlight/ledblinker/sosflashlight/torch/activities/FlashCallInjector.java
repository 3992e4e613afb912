/*
 * Fills the preferenceStore field of a FlashCall with a dagger Lazy built over the held
 * AppPreferences provider, so the provider is not asked for an instance until the activity first
 * calls get().
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import dagger.MembersInjector;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import javax.inject.Provider;

public final class FlashCallInjector implements MembersInjector<FlashCall> {
    private final Provider<AppPreferences> componentProvider;

    public FlashCallInjector(Provider<AppPreferences> componentProvider) {
        // The assert only runs when Java assertions are enabled; otherwise a null provider is
        // stored as it is.
        assert componentProvider != null;
        this.componentProvider = componentProvider;
    }

    public static MembersInjector<FlashCall> create(Provider<AppPreferences> componentProvider) {
        return new FlashCallInjector(componentProvider);
    }

    @Override
    public void injectMembers(FlashCall instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferenceStore = dagger.internal.DoubleCheck.lazy(this.componentProvider);
    }
}
