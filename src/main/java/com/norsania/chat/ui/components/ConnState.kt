package com.norsania.chat.ui.components

/** Connection-health indicator. */
enum class ConnState { Online, Reconnecting, Offline }
