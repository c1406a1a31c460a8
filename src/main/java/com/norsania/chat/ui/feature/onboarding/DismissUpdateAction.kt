package com.norsania.chat.ui.feature.onboarding

/** Wraps [SplashViewModel.dismissUpdate] so it can be passed as a lambda. */
internal class DismissUpdateAction(private val viewModel: SplashViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissUpdate()
}
