/*
 * Dagger factory for SharedPreferences. Each get() takes a Context from contextProvider and asks
 * PrefsModule to open the preferences file; a null result throws NullPointerException.
 * AppComponent wraps this factory in DoubleCheck.provider, so the file is opened once per
 * component.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsProvider implements dagger.internal.Factory<SharedPreferences> {
  private final PrefsModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public PrefsProvider(PrefsModule module, javax.inject.Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static dagger.internal.Factory<SharedPreferences> create(
      PrefsModule module, javax.inject.Provider<Context> contextProvider) {
    return new PrefsProvider(module, contextProvider);
  }

  public SharedPreferences provideSharedPreferences() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences();
  }
}
