/*
 * Stores the fully qualified ProfileViewModel class name as the string form of the binds-side lazy
 * map key.
 */
package com.norsania.chat.ui.feature.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType = null;
}
