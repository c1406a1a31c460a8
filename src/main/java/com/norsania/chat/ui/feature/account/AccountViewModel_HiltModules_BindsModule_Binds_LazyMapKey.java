/*
 * Ties the AccountViewModel class name, used as a lazy map key, to a field of that type.
 */
package com.norsania.chat.ui.feature.account;

public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.account.AccountViewModel";

  static AccountViewModel keepFieldType;
}
