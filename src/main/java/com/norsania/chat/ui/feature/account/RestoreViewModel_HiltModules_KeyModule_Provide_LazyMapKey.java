/*
 * Stores RestoreViewModel's class name for its key-set entry, alongside a field typed to that
 * class.
 */
package com.norsania.chat.ui.feature.account;

public final class RestoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.account.RestoreViewModel";

  static RestoreViewModel keepFieldType;
}
