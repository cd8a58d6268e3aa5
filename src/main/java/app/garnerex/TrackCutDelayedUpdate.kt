package app.garnerex

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits 300 ms, then sets MoreState to false on the main page.
 */
internal suspend fun GarneRexV2ViewModel.trackCutDelayedUpdate() {
    delay(300L)
    setMainPageStatus(MoreState.instance, false)
}

/**
 * [trackCutDelayedUpdate] of [viewModel] as the coroutine body that the track lists' update
 * callbacks launch in its scope (the completion the compiled callers pass is not kept).
 */
class TrackCutDelayedUpdate(private val viewModel: GarneRexV2ViewModel, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.trackCutDelayedUpdate()
}
