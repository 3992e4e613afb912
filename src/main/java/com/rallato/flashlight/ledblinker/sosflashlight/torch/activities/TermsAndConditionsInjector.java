package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import a.b_2;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import javax.a.a_2;

/**
 * Fills TermsAndConditions.componentProvider, which onCreate reads right after inject(this).
 */
public final class TermsAndConditionsInjector implements b_2<TermsAndConditions> {
    private final a_2<AppPreferences> componentProvider;

    public TermsAndConditionsInjector(a_2<AppPreferences> componentProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is stored as is.
        assert componentProvider != null;
        this.componentProvider = componentProvider;
    }

    public static b_2<TermsAndConditions> create(a_2<AppPreferences> componentProvider) {
        return new TermsAndConditionsInjector(componentProvider);
    }

    @Override
    public void a(TermsAndConditions instance) {
        // A null target fails at once with a clear message rather than later on field access.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.componentProvider = a.a.a_2.b(this.componentProvider);
    }
}
