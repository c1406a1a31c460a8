/*
 * Lists the visual tones a banner can take, one value each.
 */
package com.norsania.chat.ui.components.meen

enum class MeenBannerTone { Info, Warn, Error, Success, Consent, Chaos }
