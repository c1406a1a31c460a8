/*
 * Names the two restore failures: an invalid key, or nothing found.
 */
package com.norsania.chat.ui.feature.account

enum class RestoreError { InvalidKey, NotFound }
