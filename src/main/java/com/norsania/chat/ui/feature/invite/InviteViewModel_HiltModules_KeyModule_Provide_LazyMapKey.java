/*
 * Key-set string naming InviteViewModel. It has to match the class's fully qualified name.
 */
package com.norsania.chat.ui.feature.invite;

public final class InviteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.invite.InviteViewModel";

  static InviteViewModel keepFieldType;
}
