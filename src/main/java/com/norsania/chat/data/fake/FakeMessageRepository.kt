package com.norsania.chat.data.fake

/**
 * Fixed pool of twelve canned reply strings.
 */
private val BOT_REPLIES = listOf(
    "Interesting...", "I see what you mean.", "Stay in the shadows.", "Acknowledged.",
    "Message received. Processing...", "The signal is clear.", "Copy that, ghost.",
    "Don't trust the surface.", "Encrypted and secured.", "Void protocol engaged.",
    "Who else is watching?", "Keep your traces clean."
)
