/*
 * Feeds each stateFlow value to WaitingStateLogger until collection ends or is cancelled.
 */
package app.videoeditor

internal suspend fun EditorV2ViewModel.collectWaitingState() {
    stateFlow.collect(WaitingStateLogger)
}
