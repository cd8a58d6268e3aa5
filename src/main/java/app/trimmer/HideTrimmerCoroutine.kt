package app.trimmer

import kotlinx.coroutines.delay

/**
 * Waits 100 ms, moves the player back to the start and then hides the trimmer.
 */
internal suspend fun hideTrimmerCoroutine(vm: VideoTrimmerViewModel) {
    delay(100L)
    // If there is no player, the seek is skipped but the trimmer still hides.
    vm.videoPlayer?.seekTo(0, false)
    vm.setState(Preview(0L, false))
}
