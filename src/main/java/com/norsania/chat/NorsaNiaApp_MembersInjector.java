/*
 * Sets NorsaNiaApp's appLifecycle field from a Provider, making one get() call per injectMembers
 * call.
 */
package com.norsania.chat;

import com.norsania.chat.notification.AppLifecycle;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NorsaNiaApp_MembersInjector implements MembersInjector<NorsaNiaApp> {
  private final Provider<AppLifecycle> appLifecycleProvider;

  public NorsaNiaApp_MembersInjector(Provider<AppLifecycle> appLifecycleProvider) {
    this.appLifecycleProvider = appLifecycleProvider;
  }

  public static MembersInjector<NorsaNiaApp> create(
      Provider<AppLifecycle> appLifecycleProvider) {
    return new NorsaNiaApp_MembersInjector(appLifecycleProvider);
  }

  @Override
  public void injectMembers(NorsaNiaApp instance) {
    injectAppLifecycle(instance, appLifecycleProvider.get());
  }

  /**
   * Static, so a component can inject the field directly without building this injector. It writes
   * the field itself, so appLifecycle cannot be private.
   */
  public static void injectAppLifecycle(NorsaNiaApp instance, AppLifecycle appLifecycle) {
    instance.appLifecycle = appLifecycle;
  }
}
