/*
 * Dagger factory that reads the context from AppContextModule on every get(). AppComponent wraps
 * it in DoubleCheck.provider, so in practice it is read once.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules;

import android.content.Context;

/**
 * Supplies the module's context to the graph through get().
 */
public final class ContextProvider implements dagger.internal.Factory<Context> {
  private final AppContextModule module;

  public ContextProvider(AppContextModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<Context> create(AppContextModule module) {
    return new ContextProvider(module);
  }

  public Context provideContext() {
    // A null context throws NullPointerException with this message instead of being returned.
    return dagger.internal.Preconditions.checkNotNull(
        module.getContext(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideContext();
  }
}
