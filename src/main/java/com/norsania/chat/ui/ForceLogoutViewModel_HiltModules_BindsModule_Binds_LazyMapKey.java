/*
 * Pairs the ForceLogoutViewModel class name used as a lazy key with a field of that type.
 */
package com.norsania.chat.ui;

public final class ForceLogoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.ForceLogoutViewModel";

  static ForceLogoutViewModel keepFieldType;
}
