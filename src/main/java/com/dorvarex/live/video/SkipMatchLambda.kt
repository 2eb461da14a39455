package com.dorvarex.live.video

class SkipMatchLambda(private val listener: SkipButtonClickListener)
    : () -> Unit {
    override fun invoke() {
        // Passes 17, where StartMatchLambda passes 20.
        AboveVideoButtonsFragment.getMatchModel(listener.runnable.fragment).startMatch(17)
    }

}
