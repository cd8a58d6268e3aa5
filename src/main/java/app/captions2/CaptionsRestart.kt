/*
 * Restarts captioning by pausing playback, seeking to the first caption and optionally dropping
 * saved caption effects. It then clears the repository, stops processing and starts a new upload
 * and transcription.
 */
package app.captions2

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.util4.SdkLog
import app.utils.LogConfig
import editor.effects.getEffectsWithAdditional

internal suspend fun CaptionsViewModel.restartCaptions(clearCaptions: Boolean) {
    Log.d("CaptionsVM", "Restart captions clear = $clearCaptions")
    // Forward to the extra logger only when it has been configured
    if (LogConfig.instance != null) {
        SdkLog.log("CaptionsVM", "Restart captions clear = $clearCaptions")
    }
    setPlaying(false)
    seekToCaption(0)
    if (clearCaptions) {
        captionEffects = emptyList()
    }
    val effects = effectsManager.getEffectsWithAdditional(true)
    // The free timeline index found among the current effects is passed on to startUpload.
    val effectsSize = TimelineUtils.findFreeTimelineIndex(effects)
    captionsRepository.removeAll(false)
    captionsProcess.stopProcessing()
    // requireNotNull throws if no language is selected.
    captionsProcess.startUpload(viewModelScope, requireNotNull(selectedLanguage.value), timelineManager.shareManager.getVideos(), effectsSize)
    captionsProcess.requestTranscribe(viewModelScope)
}
