/*
 * Stores the fully qualified RoomInfoViewModel class name as the string form of the key-set lazy
 * map key.
 */
package com.norsania.chat.ui.feature.roominfo;

public final class RoomInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.roominfo.RoomInfoViewModel";

  static RoomInfoViewModel keepFieldType = null;
}
