/*
 * Key-set string naming SplashViewModel. It must equal the class's fully qualified name.
 */
package com.norsania.chat.ui.feature.onboarding;

public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.onboarding.SplashViewModel";

  static SplashViewModel keepFieldType;
}
