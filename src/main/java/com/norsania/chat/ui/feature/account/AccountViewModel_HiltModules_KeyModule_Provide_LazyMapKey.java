/*
 * Records AccountViewModel's class name for its key-set entry, with a field typed to that class.
 */
package com.norsania.chat.ui.feature.account;

public final class AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.account.AccountViewModel";

  static AccountViewModel keepFieldType;
}
