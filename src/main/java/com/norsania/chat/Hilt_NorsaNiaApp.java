/*
 * Creates the app-wide Dagger component on demand and injects the application into it as the first
 * step of onCreate. generatedComponent() goes through the ApplicationComponentManager, which calls
 * the supplier below to build the component.
 */
package com.norsania.chat;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of NorsaNiaApp in the form Hilt's processor writes: builds the Dagger component and
 * injects the application in onCreate.
 */
public abstract class Hilt_NorsaNiaApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The component is built around this application as its context module, so
      // application-context bindings resolve to it.
      return DaggerNorsaNiaApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_NorsaNiaApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so a subclass that calls super first already sees its
    // fields set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((NorsaNiaApp_GeneratedInjector) generatedComponent()).injectNorsaNiaApp(UnsafeCasts.<NorsaNiaApp>unsafeCast(this));
    }
  }
}
