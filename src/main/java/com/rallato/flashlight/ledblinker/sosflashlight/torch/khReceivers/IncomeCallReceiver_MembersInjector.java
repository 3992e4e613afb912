package com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers;

import a.b_2;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

/**
 * Sets prefsStore on an IncomeCallReceiver from the shared preferences provider.
 */
public final class IncomeCallReceiver_MembersInjector implements b_2<IncomeCallReceiver> {
  private final javax.a.a_2<AppPreferences> prefsStoreProvider;

  public IncomeCallReceiver_MembersInjector(javax.a.a_2<AppPreferences> prefsStoreProvider) {
    assert prefsStoreProvider != null;
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public void a(IncomeCallReceiver instance) {
    // Fails fast on null rather than setting a field on nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Wraps the provider with a.a.a_2.b rather than storing the provider itself.
    instance.prefsStore = a.a.a_2.b(prefsStoreProvider);
  }

  public static b_2<IncomeCallReceiver> create(
      javax.a.a_2<AppPreferences> prefsStoreProvider) {
    return new IncomeCallReceiver_MembersInjector(prefsStoreProvider);
  }
}
