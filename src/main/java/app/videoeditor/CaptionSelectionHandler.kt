/*
 * Handles two kinds of caption events for the editing sheet, chosen by kind. Kind 0 receives the
 * caption list and submits it to the adapter. On the first update after fullHeight is set, it also
 * scrolls to the caption the playback state points at. Any other kind receives a tapped selection,
 * logs it, and makes the view model seek playback to that caption and select it.
 */
package app.videoeditor

import android.util.Log
import app.captions.model.Caption
import app.captions.model.CaptionPosition
import app.captions.ui.CaptionSelection
import app.util4.SdkLog
import app.media3.CheckableData
import app.utils.LogConfig

class CaptionSelectionHandler(private val owner: CaptionsEditingBottomSheet, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val captions = value as List<CheckableData<Caption>>
                // The rows show each caption as a selection, the checked one selected.
                owner.adapter.value.submitList(captions.map { CheckableData(CaptionSelection(it.data, it.checked), it.checked) })
                // fullHeight is cleared first so later list updates do not scroll again. The
                // scroll happens only if the playback state is a CaptionPosition.
                if (owner.fullHeight) {
                    owner.fullHeight = false
                    val state = owner.viewModel.captionsPlaybackState.value
                    (state as? CaptionPosition)?.let { owner.binding.list.scrollToPosition(it.index) }
                }
            }
            else -> {
                val selection = value as CaptionSelection
                val viewModel = owner.viewModel
                val caption = selection.caption
                val message = "Seek to editing caption = $caption"
                Log.d("CaptionsVM", message)
                if (LogConfig.sink != null) {
                    SdkLog.log("CaptionsVM", message)
                }
                viewModel.capturePreviewFrame(false)
                // pendingValue is what the play action in ConfigThunk reads to decide between
                // toggling playback and jumping to this caption's start.
                viewModel.pendingValue = caption
                viewModel.playCaptions(false)
                viewModel.seekToCaption(caption.startMs.toInt())
                owner.viewModel.selectCaption(selection.caption)
            }
        }
    }
}
