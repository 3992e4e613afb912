/*
 * Wires the dependency graph in Dagger's style. The Builder takes a required AppContextModule and
 * adds a default PrefsModule. initialize then chains providers from Context to SharedPreferences
 * to AppPreferences. Each inject overload hands its target to a members injector built on the one
 * AppPreferences provider, or to Dagger's no-op injector. Every provider and injector is set in
 * the constructor, so a component from Builder.build is ready for any inject call at once.
 */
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

public final class AppComponent implements AppInjector {
    private javax.inject.Provider<Context> contextProvider;
    private javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;
    /**
     * Shared by all six members injectors below, so every injected class reads and writes the same
     * preference file.
     */
    private javax.inject.Provider<AppPreferences> appPreferencesProvider;
    private dagger.MembersInjector<KhNotificationServ> khNotificationServMembersInjector;
    private dagger.MembersInjector<FlashCall> flashCallMembersInjector;
    private dagger.MembersInjector<FlashSms> flashSmsMembersInjector;
    private dagger.MembersInjector<IncomeCallReceiver> incomeCallReceiverMembersInjector;
    private dagger.MembersInjector<KhColorLight> khColorLightMembersInjector;
    private dagger.MembersInjector<TermsAndConditions> termsAndConditionsMembersInjector;

    private AppComponent(Builder builder) {
        // Runs only with assertions enabled; the only caller is build(), which always passes its
        // own builder.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is passed the one assigned just above it. Moving a line up
     * would hand a null provider to the next factory. For example, sharedPreferencesProvider must
     * come after contextProvider.
     */
    private void initialize(Builder builder) {
        // DoubleCheck.provider keeps the first Context returned and hands the same object back on
        // later calls from any thread.
        contextProvider = dagger.internal.DoubleCheck.provider(ContextProvider.create(builder.appContextModule));
        // Context and SharedPreferences providers are wrapped by DoubleCheck.provider, while
        // appPreferencesProvider is not, so each get() call on it makes a new AppPreferences over
        // the same preferences.
        sharedPreferencesProvider = dagger.internal.DoubleCheck.provider(PrefsProvider.create(builder.prefsModule, contextProvider));
        appPreferencesProvider = AppPreferencesProvider.create(sharedPreferencesProvider);
        // Each injector gets the same unscoped AppPreferences provider; how it holds it is up to
        // the injector. IncomeCallReceiver_MembersInjector, for one, wraps it in DoubleCheck.lazy.
        khNotificationServMembersInjector = KhNotificationServ_MembersInjector.create(appPreferencesProvider);
        flashCallMembersInjector = FlashCallInjector.create(appPreferencesProvider);
        flashSmsMembersInjector = SmsInjector.create(appPreferencesProvider);
        incomeCallReceiverMembersInjector = IncomeCallReceiver_MembersInjector.create(appPreferencesProvider);
        khColorLightMembersInjector = KhColorLightInjector.create(appPreferencesProvider);
        termsAndConditionsMembersInjector = TermsAndConditionsInjector.create(appPreferencesProvider);
    }

    @Override
    public void inject(FlashCall flashCall) {
        flashCallMembersInjector.injectMembers(flashCall);
    }

    @Override
    public void inject(FlashSms flashSms) {
        flashSmsMembersInjector.injectMembers(flashSms);
    }

    // Classes without injected fields get a no-op injector.
    @Override
    public void inject(KhColorLDisplay khColorLDisplay) {
        dagger.internal.MembersInjectors.noOp().injectMembers(khColorLDisplay);
    }

    @Override
    public void inject(KhColorLight khColorLight) {
        khColorLightMembersInjector.injectMembers(khColorLight);
    }

    @Override
    public void inject(TermsAndConditions termsAndConditions) {
        termsAndConditionsMembersInjector.injectMembers(termsAndConditions);
    }

    @Override
    public void inject(DiscoFragment discoFragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(discoFragment);
    }

    @Override
    public void inject(FlashFragment flashFragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(flashFragment);
    }

    @Override
    public void inject(LoveFragment loveFragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(loveFragment);
    }

    @Override
    public void inject(SlomoFragment slomoFragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(slomoFragment);
    }

    @Override
    public void inject(IncomeCallReceiver incomeCallReceiver) {
        // The receiver ends up with a Lazy over appPreferencesProvider. That receiver's first
        // prefsStore.get() builds one AppPreferences, and later calls reuse it.
        incomeCallReceiverMembersInjector.injectMembers(incomeCallReceiver);
    }

    @Override
    public void inject(KhNotificationServ khNotificationServ) {
        khNotificationServMembersInjector.injectMembers(khNotificationServ);
    }

    /**
     * The constructor is private, so AppComponent.builder() is the only way to get a Builder, and
     * build() the only way to get a component.
     */
    public static final class Builder {
        private AppContextModule appContextModule;
        private PrefsModule prefsModule;

        private Builder() {}

        /**
         * Calling this again replaces the module set earlier.
         */
        public Builder appContextModule(AppContextModule appContextModule) {
            // Passes the module through Preconditions.checkNotNull before storing it.
            this.appContextModule = dagger.internal.Preconditions.checkNotNull(appContextModule);
            return this;
        }

        public AppInjector build() {
            // AppContextModule is required. Without it, build throws IllegalStateException whose
            // message names the module's class.
            if (appContextModule == null) {
                throw new IllegalStateException(AppContextModule.class
                        .getCanonicalName() + " must be set");
            }
            // The builder has no setter for PrefsModule, so build always supplies this default
            // instance.
            if (prefsModule == null) {
                prefsModule = new PrefsModule();
            }
            // Each build call makes a separate component with its own cached Context and
            // SharedPreferences providers; ApplicationLevel calls it once.
            return new AppComponent(this);
        }
    }
}
