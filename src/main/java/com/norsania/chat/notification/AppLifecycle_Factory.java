/*
 * Supplies AppLifecycle objects, which need no dependencies; get() constructs a new one on every
 * call.
 */
package com.norsania.chat.notification;

import dagger.internal.Factory;

public final class AppLifecycle_Factory implements Factory<AppLifecycle> {
  @Override
  public AppLifecycle get() {
    return newInstance();
  }

  public static AppLifecycle_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppLifecycle newInstance() {
    return new AppLifecycle();
  }

  /**
   * The holder is initialised on its first access from create(), so the JVM's class-initialisation
   * rules build the single shared factory lazily and thread-safely.
   */
  private static final class InstanceHolder {
    private static final AppLifecycle_Factory INSTANCE = new AppLifecycle_Factory();
  }
}
