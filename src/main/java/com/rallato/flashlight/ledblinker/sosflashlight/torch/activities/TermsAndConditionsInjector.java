/*
 * Member injector for TermsAndConditions. It keeps one AppPreferences provider and, on each
 * injectMembers call, wraps it in a dagger DoubleCheck Lazy, so the provider runs only on the
 * first get() and later calls return the cached value.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import dagger.MembersInjector;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import javax.inject.Provider;

/**
 * Fills TermsAndConditions.preferenceStore, which onCreate reads right after inject(this).
 */
public final class TermsAndConditionsInjector implements MembersInjector<TermsAndConditions> {
    private final Provider<AppPreferences> componentProvider;

    public TermsAndConditionsInjector(Provider<AppPreferences> componentProvider) {
        assert componentProvider != null;
        this.componentProvider = componentProvider;
    }

    public static MembersInjector<TermsAndConditions> create(Provider<AppPreferences> componentProvider) {
        return new TermsAndConditionsInjector(componentProvider);
    }

    @Override
    public void injectMembers(TermsAndConditions instance) {
        // A null activity is rejected with an explicit NullPointerException before the field is
        // written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferenceStore = dagger.internal.DoubleCheck.lazy(this.componentProvider);
    }
}
