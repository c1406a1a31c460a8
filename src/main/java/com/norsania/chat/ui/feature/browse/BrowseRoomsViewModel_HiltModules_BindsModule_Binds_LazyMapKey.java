/*
 * Connects the BrowseRoomsViewModel class name, used as a lazy map key, with a field of that type.
 */
package com.norsania.chat.ui.feature.browse;

public final class BrowseRoomsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.browse.BrowseRoomsViewModel";

  static BrowseRoomsViewModel keepFieldType;
}
