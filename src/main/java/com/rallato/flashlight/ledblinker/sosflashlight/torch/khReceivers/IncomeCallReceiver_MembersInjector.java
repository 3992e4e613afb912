/*
 * Dagger members injector for IncomeCallReceiver. It fills the receiver's prefsStore field from a
 * Provider of AppPreferences. AppComponent creates one in initialize and calls injectMembers from
 * inject(IncomeCallReceiver).
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers;

import dagger.MembersInjector;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

public final class IncomeCallReceiver_MembersInjector implements MembersInjector<IncomeCallReceiver> {
  private final javax.inject.Provider<AppPreferences> prefsStoreProvider;

  public IncomeCallReceiver_MembersInjector(javax.inject.Provider<AppPreferences> prefsStoreProvider) {
    assert prefsStoreProvider != null;
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public void injectMembers(IncomeCallReceiver instance) {
    // A null receiver fails at once with this message, rather than with a bare
    // NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Wraps the provider with DoubleCheck.lazy rather than storing the provider itself.
    instance.prefsStore = dagger.internal.DoubleCheck.lazy(prefsStoreProvider);
  }

  public static MembersInjector<IncomeCallReceiver> create(
      javax.inject.Provider<AppPreferences> prefsStoreProvider) {
    return new IncomeCallReceiver_MembersInjector(prefsStoreProvider);
  }
}
