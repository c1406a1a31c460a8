/*
 * Stores the fully qualified RoomsListViewModel class name as the string form of the binds-side
 * lazy map key.
 */
package com.norsania.chat.ui.feature.rooms;

public final class RoomsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.rooms.RoomsListViewModel";

  static RoomsListViewModel keepFieldType = null;
}
