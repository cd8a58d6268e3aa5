/*
 * Routes one value from the preview screen to an action chosen by the integer given at
 * construction. 0 seeks the player, 1 sets its viewport, 2 updates the progress text and bar, 3
 * shows the play button only while paused, 4 and 5 close the fragment, and any other number starts
 * export. Each branch casts the value to the type it needs, so a value of the wrong type throws
 * ClassCastException.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.captions2.PlayerViewPortParams
import app.editor5.NoAction
import app.gallery.host.OnceValue
import app.track.VideoRangeList
import app.util4.SdkLog
import app.utils.LogConfig

class PreviewActionHandler(
    val fragment: VideoPreviewFragment,
    val action: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val position = value as Long
                fragment.binding.playerView.setPosition(position)
            }
            1 -> {
                val viewport = value as PlayerViewPortParams
                fragment.binding.playerView.screenViewport = viewport.viewPort
            }
            2 -> {
                val playbackState = value as PlaybackState
                fragment.binding.progressText.text = playbackState.text
                fragment.binding.progressBar.progress = playbackState.progress
            }
            3 -> {
                val isPlaying = value as Boolean
                fragment.binding.playButton.isVisible = !isPlaying
            }
            4 -> {
                value as View
                fragment.close()
            }
            5 -> {
                value as View
                fragment.close()
            }
            else -> {
                value as View
                val viewModel = fragment.viewModel
                val onActionNext: (Boolean, Any?) -> Unit = { fromDraft, result ->
                    fragment.onActionNext(fromDraft, result)
                }
                val exportHelper = viewModel.exportHelper
                val videos = viewModel.videos
                val videoRanges = VideoRangeList(videos)
                val extras = bundleOf("EXTRA_USE_EDITOR_V2" to true)
                // The checks run in order. If export is not allowed, NoAction is posted as a
                // one-shot event. If export is skipped, the flow moves on with no draft and no
                // result. Otherwise free space for the video ranges decides what happens next.
                if (!exportHelper.canExport(videos, false)) {
                    exportHelper.actionEvent.value = OnceValue(NoAction)
                } else if (exportHelper.isExportSkipped()) {
                    onActionNext(false, null)
                } else if (exportHelper.hasEnoughSpace(videoRanges)) {
                    val message = "Prepare export from preview draft config = " + exportHelper.draftConfig
                    Log.d("ExportHelper", message)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.log("ExportHelper", message)
                    }
                    // The first continuation moves on with no result. The second runs the export
                    // with the EXTRA_USE_EDITOR_V2 extra and passes its draft flag and result to
                    // onActionNext.
                    exportHelper.prepareExport(
                        { onActionNext(false, null) },
                        { exportHelper.export(extras, onActionNext) }
                    )
                } else {
                    // With too little space, nothing moves on: this branch only logs an error and
                    // sends the user no event.
                    Log.e("ExportHelper", "!!! NOT ENOUGH SPACE TO EXPORT VIDEO !!!", null)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.log("ExportHelper", "!!! NOT ENOUGH SPACE TO EXPORT VIDEO !!!")
                    }
                }
            }
        }
    }
}
