package com.dorvarex.live.video

class StartMatchLambda(private val messageHandler: AboveVideoButtonsFragment.MessageHandler)
    : () -> Unit {
    override fun invoke() {
        // Passes 20, where the skip path passes 17.
        AboveVideoButtonsFragment.getMatchModel(messageHandler.fragment).startMatch(20)
    }
}
