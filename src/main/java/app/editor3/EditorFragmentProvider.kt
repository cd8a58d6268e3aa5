/*
 * Supplies values and runs actions for the editor fragment through a no-argument callback whose
 * kind selects the branch. The branches build parameters from the activity context, read the
 * editor arguments, report saveDrafts, or take one of two exit paths. Both exit paths launch a
 * music-effect reset into timelineJob and then reach the action callback only when it is set. The
 * last path also hands the host activity the first camera track, the video ranges and the
 * session's aspect.
 */
package app.editor3

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import app.ui.ViewUtils
import editor.effects.EditorArgs
import app.hardware.DispatcherHolder
import app.media3.TrackData
import app.editor.session.SessionFileEditor
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.launch

class EditorFragmentProvider(
    private val owner: EditorFragment,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return ViewUtils.parametersOf(owner.requireActivity().baseContext)
            }
            1 -> {
                val args = owner.requireArguments()
                // A missing argument throws IllegalArgumentException, and a parcelable of another
                // type fails the cast below with ClassCastException.
                val parcelable = args.getParcelable<Parcelable>("EXTRA_EDITOR_ARGS")
                    ?: throw IllegalArgumentException("'parcelable' data must be set!")
                return parcelable as EditorArgs
            }
            2 -> {
                val args = owner.lazyEditorState
                return args.saveDrafts
            }
            3 -> {
                val viewModel = owner.viewModel
                // launch returns at once, so the reset runs alongside the back press rather than
                // finishing before it.
                viewModel.timelineJob = viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.background) {
                    viewModel.resetMusicEffects()
                }

                val cb = owner.actionCallback
                if (cb != null) {
                    (cb as WelveFenActivity).onBackPressed()
                }
                return Unit
            }
            4 -> {
                owner.binding.overlayView.t()
                return Unit
            }
            else -> {
                val viewModel = owner.viewModel
                val type = MusicEffectType.CAMERA_TRACK

                // The pending tracks are read and mapped before the reset job below is launched.
                val pendingTracks = viewModel.getPendingTracks()
                val filteredList = pendingTracks.filterIsInstance<EditorMusicEffect>()

                val typedList = if (type != null) filteredList.filter {
                    val selected = it.type == type
                    selected
                } else filteredList

                val mappedList = typedList.map {
                    // The end is derived as start plus duration: a track that starts at 1000 ms on
                    // its source and lasts 500 ms ends at 1500.
                    TrackData(
                        it.uuid.uuid,
                        it.sourceTitle,
                        it.sourceUri,
                        it.sourceArtist,
                        it.startOnSourceMs,
                        it.startOnSourceMs + it.effectDurationMs
                    )
                }

                // Null when no camera track is pending, and in that case it is passed on as null.
                val firstSelected = mappedList.firstOrNull()

                val viewModel2 = owner.viewModel
                viewModel2.timelineJob = viewModel2.viewModelScope.launch(DispatcherHolder.dispatchers.main) {
                    viewModel2.resetMusicEffects()
                }

                owner.viewModel.releasePlaybackResources()

                val cb = owner.actionCallback
                if (cb != null) {

                    val ranges = owner.getVideoRanges()

                    // A session helper of any other type throws ClassCastException here.
                    val sessionHelper = owner.viewModel
                        .sessionHelper as SessionFileEditor

                    val deserializedAspect = sessionHelper.deserializeAspect()
                    val activity = cb as WelveFenActivity
                    activity.k0(ranges, firstSelected, deserializedAspect)
                }
                return Unit
            }
        }
    }
}
