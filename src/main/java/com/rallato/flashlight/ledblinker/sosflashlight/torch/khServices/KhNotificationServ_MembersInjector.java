/*
 * Dagger members injector for KhNotificationServ. It keeps the AppPreferences provider and, in
 * injectMembers, assigns the service's preferenceStore a lazy holder built from that provider.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;
import javax.inject.Provider;

/**
 * Sets KhNotificationServ.preferenceStore from a Provider of AppPreferences.
 */
public final class KhNotificationServ_MembersInjector implements MembersInjector<KhNotificationServ> {
    private final Provider<AppPreferences> provider;

    public KhNotificationServ_MembersInjector(Provider<AppPreferences> provider) {
        assert provider != null;
        this.provider = provider;
    }

    /**
     * Static factory that only wraps the constructor.
     */
    public static MembersInjector<KhNotificationServ> create(Provider<AppPreferences> provider) {
        return new KhNotificationServ_MembersInjector(provider);
    }

    @Override
    public void injectMembers(KhNotificationServ instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // DoubleCheck.lazy defers the provider call until the first get() and then returns
            // that same instance on every later get().
            instance.preferenceStore = DoubleCheck.lazy(this.provider);
        }
    }
}
