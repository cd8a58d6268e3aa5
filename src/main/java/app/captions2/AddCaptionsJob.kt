/*
 * Adds a list of built caption effects to the captions view model's repository. It then logs the
 * addition, fires a one-shot action event, seeks to caption 0, resets the playable segment and
 * starts playback.
 */
package app.captions2

import android.util.Log
import app.utils.LogConfig
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.effects.model.TextEffect
import app.captions.model.CaptionPositionNone

internal class AddCaptionsJob(
    private val viewModel: CaptionsViewModel,
    private val captions: ArrayList<TextEffect>,
) {
    suspend fun run() {
        viewModel.captionsRepository.addAll(captions)
        Log.d("CaptionsVM", "Captions added")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("CaptionsVM", "Captions added")
        }
        viewModel.actionEvent.value = OnceValue(Unit)
        viewModel.seekToCaption(0)
        viewModel.notifyPlayableSegmentChanged(CaptionPositionNone)
        viewModel.setPlaying(true)
    }
}
