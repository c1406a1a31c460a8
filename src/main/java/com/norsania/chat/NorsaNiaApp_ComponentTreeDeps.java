/*
 * Declares an empty, final marker class that has no fields, methods or behavior.
 */
package com.norsania.chat;

public final class NorsaNiaApp_ComponentTreeDeps {
}
