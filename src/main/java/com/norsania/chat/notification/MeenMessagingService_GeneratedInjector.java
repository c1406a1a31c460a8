/*
 * Declares one method that injects the fields of a MeenMessagingService instance.
 */
package com.norsania.chat.notification;

public interface MeenMessagingService_GeneratedInjector {
  void injectMeenMessagingService(MeenMessagingService meenMessagingService);
}
