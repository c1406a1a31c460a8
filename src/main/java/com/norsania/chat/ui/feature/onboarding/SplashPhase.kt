/*
 * Three phases, Loading, Onboarding and Ready, that a splash state takes.
 */
package com.norsania.chat.ui.feature.onboarding

enum class SplashPhase { Loading, Onboarding, Ready }
