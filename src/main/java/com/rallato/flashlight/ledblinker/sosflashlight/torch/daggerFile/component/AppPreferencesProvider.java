/*
 * Dagger factory that builds AppPreferences around the SharedPreferences taken from the provider
 * it was given. AppComponent passes it the cached preferences provider.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component;

import android.content.SharedPreferences;

/**
 * Creates a new AppPreferences on each get() call; all share the one SharedPreferences.
 */
public final class AppPreferencesProvider implements dagger.internal.Factory<AppPreferences> {
  private final javax.inject.Provider<SharedPreferences> prefsProvider;

  public AppPreferencesProvider(javax.inject.Provider<SharedPreferences> prefsProvider) {
    // The assert runs only when assertions are enabled. Otherwise a null provider shows up later,
    // as a NullPointerException on the first get().
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AppPreferences get() {
    return providePreferences();
  }

  public AppPreferences providePreferences() {
    return new AppPreferences(prefsProvider.get());
  }

  public static dagger.internal.Factory<AppPreferences> create(javax.inject.Provider<SharedPreferences> prefsProvider) {
    return new AppPreferencesProvider(prefsProvider);
  }
}
