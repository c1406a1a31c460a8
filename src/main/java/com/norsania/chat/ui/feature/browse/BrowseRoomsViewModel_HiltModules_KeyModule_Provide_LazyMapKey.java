/*
 * Keeps the BrowseRoomsViewModel class name for its key-set entry, together with a field typed to
 * that class.
 */
package com.norsania.chat.ui.feature.browse;

public final class BrowseRoomsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.browse.BrowseRoomsViewModel";

  static BrowseRoomsViewModel keepFieldType;
}
