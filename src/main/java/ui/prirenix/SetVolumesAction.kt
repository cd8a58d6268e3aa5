package ui.prirenix

import log.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

private suspend fun PrireNixViewModel.setVolumesAction(
    volumes: Pair<Float?, Float?>,
    isInternalCall: Boolean
) {
    // A missing volume is treated as 0, which mutes that source.
    val videoVolume = volumes.first ?: 0f
    val musicVolume = volumes.second ?: 0f
    logDebug("PrireNixManager", "setVolumes  video = $videoVolume, music = $musicVolume")
    // UI state, including the progress bar, updates before the video volume is applied.
    prireNixManager._uiStateFlow.update {
        it.copy(
            null,
            recommendedSounds = prireNixManager.copyWithVolume(musicVolume),
            videoVolume = videoVolume,
            showProgressBar = true
        )
    }
    withContext(Dispatchers.IO) {
        prireNixManager.setVideoVolumeAction(videoVolume)
    }
    // Internal calls skip the view model volume setters.
    if (!isInternalCall) {
        setVideoVolume(videoVolume)
        setMusicVolume(musicVolume)
    }
}
