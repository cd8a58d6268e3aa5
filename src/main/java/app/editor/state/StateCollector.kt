// Some collectors reach into coroutine and DataStore internals.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.editor.state

import adjust.PrireNixState
import app.databinding.OverlayBinding
import app.editor3.EditorFragment
import app.editor.EditorStateKind
import app.camera.ui.CameraViewModel
import app.videoeditor.EditorV2Fragment
import app.videoeditor.EditorDialogFragment
import app.videoeditor.PlaybackState
import app.videoeditor.PreviewViewModel
import app.videoeditor.TimelineEditorFragment
import drafts.DraftsFragment
import app.editor.TimelineBaseViewModel
import app.hardware.DispatcherHolder
import ui.prirenix.PrireNixViewModel
import template.editor.TemplatesListFragment
import app.videoeditor.CaptionsBottomSheet
import adjust.PrireNixRecommendedSoundHelper
import app.util.io.StringUtils
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import app.events.DiscardChangesEvent
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import android.net.Uri
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.launch
import app.media3.Draft

/**
 * One FlowCollector whose emit picks its behaviour by caseId and casts owner to the type that case
 * expects, so a mismatched pair throws ClassCastException on the first emission; a caseId with no
 * branch makes emit return without doing anything.
 */
class StateCollector(
    val caseId: Int,
    val owner: Any,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (caseId) {

            // The channel receives the NULL marker in place of a null value.
            1 -> (owner as ProducerScope<Any>).channel.send(value ?: NULL)
            2 -> {
                (owner as Ref.ObjectRef<Any?>).element = value
                // The value is stored in the shared reference first, then the throw ends
                // collection, so only one value is ever taken.
                throw AbortFlowException(this)
            }

            3 -> {
                val newTime = value as Int
                val viewModel = owner as TimelineBaseViewModel
                // showEditor runs on every emission, but the seek and both index updates happen
                // only for a jump of at least 33: with selectedIndex 100, a value of 120 is
                // skipped, while 140 seeks and stores 140.
                viewModel.showEditor()
                // Only seek when the position moved far enough
                if (abs(newTime - viewModel.selectedIndex) >= 33) {
                    viewModel.playerView?.seekTo(newTime, false)
                    viewModel.selectedIndex = newTime
                    viewModel.currentIndex.value = newTime
                }
            }

            4 -> {
                val prireNixState = value as PrireNixState
                (owner as PrireNixViewModel).updateUiState(prireNixState)
            }

            5 -> {
                // The event's contents are not read; any DiscardChangesEvent dismisses the sheet's
                // dialog if one exists.
                value as DiscardChangesEvent
                (owner as CaptionsBottomSheet).dialog?.dismiss()
            }


            7 -> {
                val dataStore = owner as DataStoreImpl<*>
                // The data is read again only while the in-memory cache is not in the Final state;
                // once it is Final, emissions change nothing.
                if (dataStore.inMemoryCache.currentState !is Final) {
                    dataStore.readDataAndUpdateCache(true)
                }
            }


            12 -> {
                // The cast to a map of thumbnail lists is unchecked, so wrong element types
                // surface only later, where the lists are read.
                @Suppress("UNCHECKED_CAST")
                (owner as EditorV2Fragment).binding.timelineView.setThumbs(value as Map<String, List<SeekBarThumbnail>>)
            }

            13 -> {
                val rawPosition = value as Long
                val viewModel = owner as PreviewViewModel
                val effectsStateFlow = viewModel.effectsState
                val duration = viewModel.durationFormatter
                val durationHelper = viewModel.durationHelper
                // progress is a percentage of the duration: a rawPosition of 500 with a duration
                // of 2000.0 gives 25, and a zero duration gives 0 instead of dividing by zero.
                effectsStateFlow.value = PlaybackState(
                    progress = if (durationHelper.duration != 0.0f) (rawPosition / durationHelper.duration * 100).toInt() else 0,
                    currentTime = duration.format(rawPosition),
                    totalTime = duration.format(rawPosition),
                    duration = StringUtils.join("/", duration.format(durationHelper.duration)),
                    progressValue = rawPosition,
                )
            }


            // The value is passed through unchanged, null included.
            15 -> (owner as LiveDataScope<Any?>).emit(value)

            16 -> {
                val state = value as TemplatesUiState
                val fragment = owner as TemplatesListFragment
                val binding = fragment.binding
                val hasError = state.error
                val isLoading = state.loading
                // The error view depends only on state.error. On error, the list and the spinner
                // are both hidden; otherwise, loading shows only the spinner, and a finished load
                // shows the list.
                binding.errorView.root.visibility = if (hasError) View.VISIBLE else View.GONE
                if (state.error) {
                    binding.recyclerView.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.recyclerView.visibility = if (!isLoading) View.VISIBLE else View.GONE
                    binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                    // viewCells are submitted only once loading has finished, so the adapter never
                    // receives the cells of a state that is still loading.
                    if (!isLoading) {
                        fragment.adapter.value.submit(state.viewCells)
                    }
                }
            }

            17 -> (owner as EventSink).accept(value)
            18 -> {
                (owner as PrireNixRecommendedSoundHelper).tracksFlow.emit(value as TracksState)
            }

        }
    }
}
