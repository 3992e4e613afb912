package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.injector;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashCall;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashCallInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashSms;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLDisplay;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLight;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLightInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.SmsInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.TermsAndConditions;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.TermsAndConditionsInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferencesProvider;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules.AppContextModule;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules.ContextProvider;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules.PrefsModule;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules.PrefsProvider;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers.IncomeCallReceiver;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers.IncomeCallReceiver_MembersInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhNotificationServ;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhNotificationServ_MembersInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.DiscoFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.FlashFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.LoveFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.SlomoFragment;

/**
 * Hand-wired component: builds the provider chain once and hands each injectable type its own
 * members injector.
 */
public final class AppComponent implements AppInjector {
    /**
     * Fields are set only in initialize; inject must not be called on a partially built component.
     */
    private javax.a.a_2<Context> contextProvider;
    private javax.a.a_2<SharedPreferences> sharedPreferencesProvider;
    private javax.a.a_2<AppPreferences> appPreferencesProvider;
    private a.b_2<KhNotificationServ> khNotificationServMembersInjector;
    private a.b_2<FlashCall> flashCallMembersInjector;
    private a.b_2<FlashSms> flashSmsMembersInjector;
    private a.b_2<IncomeCallReceiver> incomeCallReceiverMembersInjector;
    private a.b_2<KhColorLight> khColorLightMembersInjector;
    private a.b_2<TermsAndConditions> termsAndConditionsMembersInjector;

    private AppComponent(Builder builder) {
        // Assert runs only when assertions are enabled; build already guarantees a non-null
        // builder.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // The order is required: each provider takes the one created before it, so contextProvider
        // must exist before sharedPreferencesProvider.
        contextProvider = a.a.a_2.a(ContextProvider.create(builder.appContextModule));
        // Context and SharedPreferences providers are wrapped by a.a.a_2.a, while
        // appPreferencesProvider is not, so each b() call on it makes a new AppPreferences over
        // the same preferences.
        sharedPreferencesProvider = a.a.a_2.a(PrefsProvider.create(builder.prefsModule, contextProvider));
        appPreferencesProvider = AppPreferencesProvider.create(sharedPreferencesProvider);
        khNotificationServMembersInjector = KhNotificationServ_MembersInjector.create(appPreferencesProvider);
        flashCallMembersInjector = FlashCallInjector.create(appPreferencesProvider);
        flashSmsMembersInjector = SmsInjector.create(appPreferencesProvider);
        incomeCallReceiverMembersInjector = IncomeCallReceiver_MembersInjector.create(appPreferencesProvider);
        khColorLightMembersInjector = KhColorLightInjector.create(appPreferencesProvider);
        termsAndConditionsMembersInjector = TermsAndConditionsInjector.create(appPreferencesProvider);
    }

    @Override
    public void inject(FlashCall flashCall) {
        flashCallMembersInjector.a(flashCall);
    }

    @Override
    public void inject(FlashSms flashSms) {
        flashSmsMembersInjector.a(flashSms);
    }

    // Classes without injected fields get a no-op injector.
    @Override
    public void inject(KhColorLDisplay khColorLDisplay) {
        // KhColorLDisplay and the four fragments below have no injected fields, so they go through
        // the shared no-op injector.
        a.a.c.a().a(khColorLDisplay);
    }

    @Override
    public void inject(KhColorLight khColorLight) {
        khColorLightMembersInjector.a(khColorLight);
    }

    @Override
    public void inject(TermsAndConditions termsAndConditions) {
        termsAndConditionsMembersInjector.a(termsAndConditions);
    }

    @Override
    public void inject(DiscoFragment discoFragment) {
        a.a.c.a().a(discoFragment);
    }

    @Override
    public void inject(FlashFragment flashFragment) {
        a.a.c.a().a(flashFragment);
    }

    @Override
    public void inject(LoveFragment loveFragment) {
        a.a.c.a().a(loveFragment);
    }

    @Override
    public void inject(SlomoFragment slomoFragment) {
        a.a.c.a().a(slomoFragment);
    }

    @Override
    public void inject(IncomeCallReceiver incomeCallReceiver) {
        incomeCallReceiverMembersInjector.a(incomeCallReceiver);
    }

    @Override
    public void inject(KhNotificationServ khNotificationServ) {
        khNotificationServMembersInjector.a(khNotificationServ);
    }

    /**
     * Only the context module is settable; the prefs module always falls back to a default.
     */
    public static final class Builder {
        private AppContextModule appContextModule;
        private PrefsModule prefsModule;

        private Builder() {}

        public Builder appContextModule(AppContextModule appContextModule) {
            // Passes the module through a.a.d.a before storing it.
            this.appContextModule = a.a.d.a(appContextModule);
            return this;
        }

        public AppInjector build() {
            // A component without an application context cannot build any provider, so build
            // refuses.
            if (appContextModule == null) {
                throw new IllegalStateException(AppContextModule.class
                        .getCanonicalName() + " must be set");
            }
            // Defaults here, so callers never have to supply a PrefsModule.
            if (prefsModule == null) {
                prefsModule = new PrefsModule();
            }
            return new AppComponent(this);
        }
    }
}
