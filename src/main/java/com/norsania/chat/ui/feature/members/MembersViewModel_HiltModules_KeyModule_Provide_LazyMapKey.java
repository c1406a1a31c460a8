/*
 * Key-set string naming MembersViewModel. It must match the class's fully qualified name.
 */
package com.norsania.chat.ui.feature.members;

public final class MembersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.members.MembersViewModel";

  static MembersViewModel keepFieldType;
}
