/*
 * Shared function object that ignores its argument and returns null for every input.
 */
package com.norsania.chat.ui.feature.chat

// Yields no value for any item.
object NoContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
