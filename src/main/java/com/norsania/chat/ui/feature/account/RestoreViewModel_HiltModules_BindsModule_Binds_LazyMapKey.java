/*
 * Links the RestoreViewModel class name, used as a lazy map key, to a field of that type.
 */
package com.norsania.chat.ui.feature.account;

public final class RestoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.account.RestoreViewModel";

  static RestoreViewModel keepFieldType;
}
