/*
 * Applies a video/music volume pair. It updates the manager's state flow with both volumes and a
 * volume-adjusted audio item, saves the video volume on the IO dispatcher, then sets player
 * volumes for external calls only.
 */
package ui.prirenix

import log.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun PrireNixViewModel.setVolumesAction(
    volumes: Pair<Float?, Float?>,
    isInternalCall: Boolean
) {
    // A missing entry, e.g. (null, 0.5f), is treated as volume 0f.
    val videoVolume = volumes.first ?: 0f
    val musicVolume = volumes.second ?: 0f
    logDebug("PrireNixManager", "setVolumes  video = $videoVolume, music = $musicVolume")
    // UI state, with both volumes, updates before the video volume is applied.
    prireNixManager.uiStateFlow.update {
        it.copy(
            null,
            audioItem = prireNixManager.copyWithVolume(musicVolume),
            videoVolume = videoVolume,
            musicVolume = musicVolume
        )
    }
    withContext(Dispatchers.IO) {
        prireNixManager.saveVideoVolume(videoVolume)
    }
    if (!isInternalCall) {
        setVolume(videoVolume)
        setMusicVolume(musicVolume)
    }
}
