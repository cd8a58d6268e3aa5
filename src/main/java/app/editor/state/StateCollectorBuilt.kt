package app.editor.state

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.camera.ui.CameraViewModel
import app.databinding.OverlayBinding
import app.editor.EditorStateKind
import app.editor3.EditorFragment
import app.events.DiscardChangesEvent
import app.hardware.DispatcherHolder
import app.media3.Draft
import app.videoeditor.EditorDialogFragment
import app.videoeditor.PlaybackState
import app.videoeditor.PreviewViewModel
import app.videoeditor.playbackTimeline
import app.util.io.StringUtils
import java.util.Locale
import app.videoeditor.EditorFragment as TimelineEditorFragment
import app.databinding.PreviewBinding
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import drafts.DraftsAdapter
import drafts.DraftsFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The built part of the merged StateCollector (StateCollector.kt keeps the cases nothing constructs and is left
 * out of the build, README). One collector serves many flows: caseId picks the branch and owner is cast to the
 * type that branch needs; only the cases that the tree's callers construct are here, moved unchanged: 0 (history
 * navigation), 6 (drafts list), 8 (editor state), 9/10 (timeline thumbnails of the V1 and V2 editors), 11 (the V2
 * dialog's discard event), 13 (the V2 preview's playback state, its names pointed at the built ones), 14 (camera
 * effect), 19 (photo editor list scroll) and the rest (a list into live data).
 */
class StateCollector(
    val caseId: Int,
    val owner: Any,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (caseId) {
            0 -> {
                // Back is possible while index > -1 and forward while index < size - 1; with 3
                // items at index 2, forward is false.
                val (index, items) = value as Pair<Int, List<HistoryRecord>>
                (owner as ItemNavigator).navigationState.value = NavigationState(index > -1, index < items.size - 1)
            }
            6 -> {
                val drafts = value as List<Draft>
                val fragment = owner as DraftsFragment
                fragment.draftsAdapter.value.submit(drafts)
                val binding = fragment.binding
                // The progress bar always hides here, and an empty list shows the empty
                // description in place of the list.
                binding.progressBar.visibility = View.GONE
                binding.emptyDescriptionView.visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
                binding.draftsRecyclerView.visibility = if (drafts.isNotEmpty()) View.VISIBLE else View.GONE
            }
            8 -> {
                val editorStateKind = value as EditorStateKind
                val fragment = owner as EditorFragment
                val binding = fragment.binding
                when {
                    editorStateKind == EditorStateKind.SAVING_START -> binding.editorView.setSaving(true, EditorProgress.SAVING)
                    editorStateKind == EditorStateKind.SAVING_END -> binding.editorView.setSaving(false, EditorProgress.SAVING)
                    // Hides the editor first, then asks the activity to go back; when
                    // actionCallback is null, only the hide happens.
                    editorStateKind == EditorStateKind.IDLE -> {
                        fragment.viewModel.lazyEditorState.value = EditorStateKind.HIDDEN
                        (fragment.actionCallback as WelveFenActivity?)?.onBackPressed()
                    }

                    // FAILED and STOPPED turn the loading indicator on, and PAUSED and RELEASED
                    // turn it off.
                    editorStateKind == EditorStateKind.FAILED || editorStateKind == EditorStateKind.STOPPED -> {
                        binding.editorView.setSaving(true, EditorProgress.LOADING)
                    }

                    editorStateKind == EditorStateKind.PAUSED || editorStateKind == EditorStateKind.RELEASED -> {
                        binding.editorView.setSaving(false, EditorProgress.LOADING)
                    }
                }
            }

            9 -> {
                val thumbnails = value as List<Bitmap>
                (owner as OverlayBinding).editorView.setThumbs(thumbnails)
            }

            10 -> {
                val thumbnails = value as List<Bitmap>
                ((owner as TimelineEditorFragment).binding!!.timeLineEditorView as TimeLineEditorView).setThumbs(thumbnails)
            }

            11 -> {
                value as DiscardChangesEvent
                (owner as EditorDialogFragment).dialog?.dismiss()
            }
            13 -> {
                val rawPosition = value as Long
                val viewModel = owner as PreviewViewModel
                val effectsStateFlow = viewModel.playbackState
                val duration = viewModel.durationFormatter
                val durationHelper = viewModel.playbackTimeline
                effectsStateFlow.value = PlaybackState(
                    playbackProgress = if (durationHelper.duration != 0L) (rawPosition / durationHelper.duration.toFloat() * 100).toInt() else 0,
                    playbackProgressText = duration.format(rawPosition, Locale.getDefault()),
                    playingValue = duration.format(rawPosition, Locale.getDefault()),
                    totalDurationValue = StringUtils.join("/", duration.format(durationHelper.duration, Locale.getDefault())),
                    playerPositionMs = rawPosition,
                )
            }
            14 -> {
                val effect = value as ArEffect
                // Effects whose uri parses to Uri.EMPTY are skipped. Applying runs on the io
                // dispatcher in viewModelScope, so it ends when the view model is cleared.
                if (Uri.parse(effect.uri) != Uri.EMPTY) {
                    val viewModel = owner as CameraViewModel
                    viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                        viewModel.applyEffect(effect)
                    }
                }
            }
            19 -> {
                val (key, position) = value as Pair<String, Int>
                (owner as Map<*, *>)[key]?.let { recyclerView ->
                    (recyclerView as RecyclerView).layoutManager?.scrollToPosition(position)
                }
            }

            else -> {
                // Every unlisted caseId lands here, so owner must be a MutableLiveData holding a
                // list.
                @Suppress("UNCHECKED_CAST")
                (owner as MutableLiveData<List<Any>>).value = value as List<Any>
            }
        }
    }
}

// The names the moved cases read: the V1 editor's overlay view and its wait dialog (one dialog for loading and
// saving), the V2 screen's preview binding and timeline view, the drafts adapter behind its lazy, and the camera's
// mask effect.
private val OverlayBinding.editorView: EditorOverlayView get() = overlayView

private fun EditorOverlayView.setSaving(visible: Boolean, progress: EditorProgress) = updateEffectSyncData(visible, progress)

private val TimelineEditorFragment.binding: PreviewBinding? get() = previewBinding

private val PreviewBinding.timeLineEditorView: TimeLineEditorView get() = timelineEditorView

private fun Any.submit(drafts: List<Draft>) = (this as DraftsAdapter).submitList(drafts)

private fun CameraViewModel.applyEffect(effect: ArEffect) = applyMaskEffect(effect)
