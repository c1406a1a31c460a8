/*
 * Stores the fully qualified RandomMatchViewModel class name as the string form of the key-set
 * lazy map key.
 */
package com.norsania.chat.ui.feature.rooms;

public final class RandomMatchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.rooms.RandomMatchViewModel";

  static RandomMatchViewModel keepFieldType = null;
}
