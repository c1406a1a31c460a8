/*
 * Keeps the class name for ForceLogoutViewModel's key-set entry, with a field typed to that class.
 */
package com.norsania.chat.ui;

public final class ForceLogoutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.ForceLogoutViewModel";

  static ForceLogoutViewModel keepFieldType;
}
