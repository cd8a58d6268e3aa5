/*
 * A single function object that runs one of several UI actions, chosen by an integer selector:
 * picking a music track in a bottom sheet, clearing a music library search field, passing a
 * resolved bundle to a result callback, or animating a tapped effect item. Each branch casts the
 * three untyped slots to the types it expects, so a slot filled with another type throws
 * ClassCastException when invoked. The invoke argument is the event payload: unused for 3, a View
 * for 4, a Boolean for 5 and an EffectItem for 7.
 */
package app.editor.session

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.answers.AnswerAdapter
import app.answers.AnswerViewHolder
import app.answers.QuizParams
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.TrackCutArgs
import app.garnerex.TrackCutBottomSheet
import app.gallery.host.ResultCallback
import app.common.BundleResolver
import app.common.ViewClickAction
import app.databinding.MusicLibrarySearchBinding
import app.effects.media.MusicSource
import app.effects.media.SerializableCameraTrack
import gallery.resources.GalleryResource
import app.gallery.resources.GalleryResourceState
import app.gallery.ui.GalleryResourceAdapter
import app.mapping.TrackConverters
import app.decoder.MusicTrack
import app.ui.effects.EffectsFragment
import app.ui.effects.EffectsFragmentAction
import app.ui.effects.model.EffectItem
import app.editor.session.MusicEffectsJson
import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import io.sentry.flutter.b_2
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

// One callback class for several actions; [type] selects which one runs.
class MultiActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val type: Int
) : (Any?) -> Unit {

    /**
     * Puts key, value and file into the three slots and fixes the selector at 2; the repository
     * argument is not kept.
     */
    constructor(
        repository: SessionFileRepository,
        key: String,
        value: JSONObject,
        file: File
    ) : this(key, value, file, 2)

    /**
     * The when has no else, so a selector without a matching branch makes the call do nothing.
     */
    override fun invoke(item: Any?) {
        when (type) {

            3 -> {
                val fragment = first as GarneRexV2BottomSheet
                val track = second as MusicTrack
                val source = third as MusicSource
                // With track cutting on, playback stops, the track lists are refreshed and a cut
                // sheet opens; otherwise the whole track is applied at once.
                if (fragment.args.trackCutEnabled) {
                    val viewModel = fragment.viewModel
                    viewModel.stopPlayer()
                    val tracks = viewModel.tracks
                    val list = tracks.value
                    // A null current value is passed on as null instead of being transformed.
                    tracks.l(list?.let { d_2.B(it) })
                    viewModel.updateTracks(d_2.B(viewModel.currentTracks()))
                    // The cut limits come from the fragment's own arguments, and the cut limit
                    // comes from the view model config read at click time.
                    val args = TrackCutArgs(
                        track,
                        fragment.args.minTrackDurationMs,
                        fragment.args.maxTrackDurationMs,
                        source,
                        fragment.viewModel.config.getCutLimit()
                    )
                    val sheet = TrackCutBottomSheet()
                    sheet.arguments = androidx.core.os.bundleOf("EXTRA_TRACK_CUT_ARGS" to args)
                    // Non-cancellable, so back presses and outside taps do not dismiss the sheet.
                    sheet.isCancelable = false
                    // Shown on the child fragment manager, so the sheet belongs to this bottom
                    // sheet's lifecycle.
                    sheet.show(fragment.childFragmentManager, "TrackCutBottomSheet")
                } else {
                    // Applies the full length of the track, for example a 30000 ms track becomes
                    // startMs 0 and endMs 30000.
                    fragment.applyTrack(
                        TrackConverters.toTrackData(track).copy(startMs = 0L, endMs = track.durationMs)
                    )
                }
            }

            4 -> {
                val searchView = first as MusicLibrarySearchView
                val binding = second as MusicLibrarySearchBinding
                val context = third as Context
                // The clicked view is the clear button itself; it is hidden and supplies the
                // window token for closing the keyboard.
                val clearButton = item as View
                searchView.setText("")
                binding.searchDeleteButton.visibility = View.GONE
                binding.searchInput.clearFocus()
                clearButton.visibility = View.GONE
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The token is read after the view is set to GONE, which still works because the
                // view stays attached to the window.
                inputMethodManager.hideSoftInputFromWindow(clearButton.windowToken, 0)
                // The optional listener runs last, after the text, focus, buttons and keyboard
                // have been reset.
                searchView.c0?.invoke()
            }

            5 -> {
                val resolver = first as BundleResolver
                val bundle = second as Bundle
                val callback = third as ResultCallback
                val result = item as Boolean
                // The Boolean payload is forwarded unchanged, and the resolver's mode decides
                // which of its two methods builds the bundle value.
                callback.invoke(
                    result,
                    if (e_2.E(resolver.mode)) resolver.resolveCurrent(bundle) else resolver.resolveFallback(bundle)
                )
            }


            7 -> {
                val fragment = first as EffectsFragment
                val view = second as View
                val previousItem = third as EffectItem
                val clickedItem = item as EffectItem
                // Set before the animation starts, so the click state stays busy for the whole 150
                // ms press effect.
                fragment.viewModel.clickState.busy = true
                val fragmentAction = EffectsFragmentAction(fragment, 0)
                val clickAction = ViewClickAction(view, fragment, clickedItem, previousItem, 1)
                val animator = view.animate()
                animator.setDuration(150L)
                animator.scaleX(0.95f)
                animator.scaleY(0.95f)
                // The press shrinks the view to 95 percent, and the end action built from both
                // actions and the view runs once it finishes.
                animator.withEndAction(b_2(fragmentAction, view, clickAction, 1))
            }

        }
    }
}
