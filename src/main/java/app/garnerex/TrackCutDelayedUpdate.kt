package app.garnerex

import kotlinx.coroutines.delay

/**
 * Waits 300 ms, then sets MoreState to false on the main page.
 */
internal suspend fun GarneRexV2ViewModel.trackCutDelayedUpdate() {
    delay(300L)
    setMainPageStatus(MoreState.instance, false)
}
