package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component;

import android.content.SharedPreferences;

/**
 * Creates a new AppPreferences on each b() call; all share the one SharedPreferences.
 */
public final class AppPreferencesProvider implements a.a.b_2<AppPreferences> {
  private final javax.a.a_2<SharedPreferences> prefsProvider;

  public AppPreferencesProvider(javax.a.a_2<SharedPreferences> prefsProvider) {
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AppPreferences b() {
    return providePreferences();
  }

  public AppPreferences providePreferences() {
    return new AppPreferences(prefsProvider.b());
  }

  public static a.a.b_2<AppPreferences> create(javax.a.a_2<SharedPreferences> prefsProvider) {
    return new AppPreferencesProvider(prefsProvider);
  }
}
