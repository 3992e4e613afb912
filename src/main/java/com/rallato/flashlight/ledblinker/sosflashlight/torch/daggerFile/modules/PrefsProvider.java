package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds SharedPreferences from the module using the context provider.
 */
public final class PrefsProvider implements a.a.b_2<SharedPreferences> {
  private final PrefsModule module;

  private final javax.a.a_2<Context> contextProvider;

  public PrefsProvider(PrefsModule module, javax.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    // Assertions are checked only when enabled; create passes the values straight through.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static a.a.b_2<SharedPreferences> create(
      PrefsModule module, javax.a.a_2<Context> contextProvider) {
    return new PrefsProvider(module, contextProvider);
  }

  public SharedPreferences provideSharedPreferences() {
    // A null result from the module is rejected here with the message below.
    return a.a.d.a(
        module.provideSharedPreferences(contextProvider.b()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences b() {
    return provideSharedPreferences();
  }
}
