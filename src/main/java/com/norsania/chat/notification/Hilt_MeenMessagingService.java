/*
 * Gives MeenMessagingService its Hilt injection. onCreate calls inject before the Firebase base
 * class's onCreate. inject asks the lazily built ServiceComponentManager for the generated
 * component, casts it to the injector interface and injects this service once.
 */
package com.norsania.chat.notification;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of MeenMessagingService in the form Hilt's processor writes: injects the service in
 * onCreate.
 */
public abstract class Hilt_MeenMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * volatile, so the double-checked locking in componentManager() publishes a fully built manager
   * to other threads.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a second inject() call, for example from a subclass override calling
   * super, does nothing.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate, so injected fields are already set when the base class's
    // onCreate runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MeenMessagingService_GeneratedInjector) this.generatedComponent()).injectMeenMessagingService(UnsafeCasts.<MeenMessagingService>unsafeCast(this));
    }
  }
}
