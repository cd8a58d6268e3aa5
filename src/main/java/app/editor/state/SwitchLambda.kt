/*
 * A single invoke dispatches on the integer mode fixed at construction. Each branch casts
 * captured, and the argument p0, to the types it needs, so a mismatched pairing fails with
 * ClassCastException. Some branches are predicates returning Boolean, and some map the argument to
 * a string, a track record or a list. The rest perform a UI or lock side effect and return Unit.
 * Modes without their own branch, such as 8 or 16, fall into the last branch, which drives a
 * drawing sheet.
 */
package app.editor.state

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import app.audio.browser.Track
import databinding.FragmentTrackCutBottomSheetBinding
import app.tracks.TrackAdapter
import app.garnerex.AudioCategoriesFragment
import app.garnerex.LoadState as BrowserLoadState
import app.garnerex.GarneRexV2ViewModel
import app.garnerex.AudioPlayerViewModel as TrackPreviewViewModel
import app.garnerex.TrackSelectionState
import app.beauty.BeautyEffect
import app.beauty.BeautyEffect as BeautyGroup
import app.captions2.CaptionColorAdapter
import app.utils.LogConfig as Globals
import drafts.DraftsFragment
import drafts.DraftsViewModel
import app.editor3.EffectsMediator
import app.garnerex.ContinuationWrapper
import effect.keys.EffectKeyItem as EffectInfo
import app.files.fileTitle
import app.gallery.host.GalleryHostFragment
import app.localaudio.LocalGarneRexDevice
import app.util4.SdkLog
import app.audio.AudioItem
import app.media.selection.SelectedMedia
import app.sync.MutexWaiter
import kotlinx.coroutines.sync.Mutex
import app.editor.ActionButtonAdapter
import app.editor.TimelineBaseViewModel
import app.ui.common.WithEnabled
import app.ui.cover.CoverThumbsHolder
import app.ui.insets.applyWindowInsets
import app.livedata.TransformedLiveData
import app.util.verticalOffset
import app.video.player.VideoPlayerThread
import app.videoeditor.ColorPickerBottomSheet
import app.videoeditor.ColorV2BottomSheet
import app.videoeditor.DrawBottomSheet
import template.editor.EditorDismissListener
import audio.track.AudioContentCategory
import audio.track.DurationTrackData
import audio.track.TrackSource
import effect.timeline.Effects
import effect.timeline.TimedEffect
import gallery.GalleryViewModel
import gallery.ImageViewHolder
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Function1 whose behaviour is chosen by [mode]; [captured] is the object the chosen branch works on.
 */
class SwitchLambda : Function1<Any?, Any?> {

    /** Object the selected branch works on. */
    val captured: Any?

    /** Selects the branch executed in [invoke]. */
    val mode: Int

    /**
     * Callers give mode first, then captured; captured must hold the type that the chosen branch
     * casts it to.
     */
    constructor(mode: Int, captured: Any?) {
        this.mode = mode
        this.captured = captured
    }

    /**
     * Always selects mode 20, so invoking the result unlocks this mutex; the waiter argument is
     * not stored.
     */
    constructor(mutex: Mutex, waiter: MutexWaiter) {
        this.mode = 20
        this.captured = mutex
    }

    override fun invoke(p0: Any?): Any? {
        when (mode) {
            0 -> {
                val item = p0 as BeautyEffect
                // True when the effect's path is absent from the captured set, so listed paths are
                // filtered out.
                return !(captured as Set<*>).contains(item.path)
            }
            1 -> {
                // Keeps effects whose type differs from the captured effect's type, like the
                // fallback mode of FilterPredicate.
                val item = p0 as BeautyEffect
                val other = captured as BeautyGroup
                return item.type != other.type
            }
            // Re-enables clicks on the holder's thumbnail; the argument is ignored.
            2 -> {
                ((captured as ImageViewHolder).binding.thumbnailImageView as RoundedImageView).isClickable = true
                return Unit
            }
            3 -> {
                // Only a null throwable reports the load as finished, passing null; a non-null
                // error leaves the view model untouched.
                val error = p0 as Throwable?
                if (error == null) {
                    (captured as GalleryViewModel).onLoadFinished(null)
                }
                return Unit
            }
            4 -> {
                // The host's own insets callback runs first, then the same insets are applied to
                // each target view in turn.
                val host = captured as GalleryHostFragment
                val insets = p0 as WindowInsets
                host.insetsCallback().invoke(insets)
                for (view in host.insetTargets()) {
                    applyWindowInsets(view, insets)
                }
                return Unit
            }
            5 -> {
                val e = p0 as EffectInfo
                // Resolves the effect's name resource through the captured context, so the result
                // is a String in the context's locale.
                return (captured as Context).getString(e.nameRes)
            }
            6 -> {
                val it = p0 as AudioItem
                // True when the item's uuid equals the captured ParcelUuid.
                return it.uuid == captured as ParcelUuid
            }
            7 -> {
                val it = p0 as TimedEffect
                // Type 1 effects are looked up among the player's filters and type 3 among its
                // effects, by exact runtime class, so a subclass of a listed class does not match.
                // Every other type counts as supported.
                val videoSourceManager = it.effect
                when (videoSourceManager.type) {
                    1 -> {
                        val filters = (captured as VideoPlayerThread).filters
                        return filters.any { info -> videoSourceManager.javaClass == info.clazz }
                    }
                    3 -> {
                        val list = (captured as VideoPlayerThread).effects
                        return list.any { info -> videoSourceManager.javaClass == info.clazz }
                    }
                    else -> return true
                }
            }
            9 -> {
                val it = p0 as File
                // Builds a local track record with a new random id. If title, URI or duration
                // extraction throws IllegalArgumentException or IOException, the file maps to null
                // instead.
                return try {
                    val title = fileTitle(it)
                    val fromFile = Uri.fromFile(it)
                    val long = (captured as LocalGarneRexDevice).audioDurationExtractor.getDurationFromPath(it.path)
                    DurationTrackData(UUID.randomUUID(), title, fromFile, long, TrackSource.LOCAL, null)
                } catch (e: IllegalArgumentException) {
                    Log.w("LocalGarneRexDevice", "Cannot extract duration", e)
                    // The Android warning is always written; the SDK log copy is written only when
                    // a log sink is set.
                    if (Globals.logSink != null) {
                        SdkLog.log("LocalGarneRexDevice", "Cannot extract duration")
                    }
                    null
                } catch (e2: IOException) {
                    Log.w("LocalGarneRexDevice", "Cannot extract duration", e2)
                    if (Globals.logSink != null) {
                        SdkLog.log("LocalGarneRexDevice", "Cannot extract duration")
                    }
                    null
                }
            }
            10 -> {
                val it = p0 as View
                val actionButtonAdapter = captured as ActionButtonAdapter
                val tag = it.tag
                val withEnabled = if (tag is WithEnabled) tag else null
                // Acts only for views tagged with WithEnabled while clicks are enabled. It clears
                // clickEnabled before calling onItemClick, so a second click in the meantime is
                // ignored. A ContinuationWrapper action on the adapter is posted to the view's
                // handler to run 300 ms later.
                if (withEnabled != null && actionButtonAdapter.clickEnabled) {
                    val handler = it.handler
                    actionButtonAdapter.clickEnabled = false
                    val action = ContinuationWrapper(14, actionButtonAdapter)
                    handler.postDelayed(Runnable { action.invoke() }, 300L)
                    actionButtonAdapter.onItemClick.invoke(withEnabled.item)
                }
                return Unit
            }
            11 -> {
                val it = p0 as File
                // True when the file's title equals the captured string exactly.
                return fileTitle(it) == captured as String
            }
            12 -> {
                // If the model has no player view, the effects are not applied anywhere.
                val effects = p0 as Effects
                (captured as TimelineBaseViewModel).playerView?.setEffects(effects)
                return Unit
            }
            13 -> {
                val list = p0 as List<*>
                // Elements that are not Track are dropped, and each track is copied with
                // isSelected set by id match. For example, tracks A and B with B selected give A
                // unselected and B selected.
                val state = captured as TrackSelectionState
                return list.filterIsInstance(Track::class.java).map { track ->
                    track.copy(isSelected = track.trackData.id == state.selectedTrack.id)
                }
            }
            14 -> {
                // Opens the tapped category through the fragment's view model.
                val it = p0 as AudioContentCategory
                (captured as AudioCategoriesFragment).viewModel.openCategory(it)
                return Unit
            }
            15 -> {
                // Forwards the paging load state to the adapter.
                val loadState = p0 as BrowserLoadState
                (captured as TrackAdapter).submitLoadState(loadState)
                return Unit
            }
            17 -> {
                // Moves the cut view's playback marker to the emitted position.
                val it = p0 as Long
                val view = (captured as FragmentTrackCutBottomSheetBinding).trackCutView
                view.setPlaybackPosition(it)
                return Unit
            }
            19 -> {
                // No-op mode; returns Unit whatever the argument.
                return Unit
            }
            // Unlocks with no owner; kotlinx Mutex.unlock throws IllegalStateException if the
            // mutex is not currently locked.
            20 -> {
                (captured as Mutex).unlock(null)
                return Unit
            }
            21 -> {
                // Hands the thumbnail metadata to the cover holder's thumbs view.
                val it = p0 as ResultVideoThumbsMeta
                (captured as CoverThumbsHolder).thumbsView.setThumbsMeta(it)
                return Unit
            }
            24 -> {
                // The clicked view's tag must hold an Int, otherwise ClassCastException; that Int
                // goes to onColorClick.
                val view = p0 as View
                (captured as CaptionColorAdapter).onColorClick.invoke(view.tag as Int)
                return Unit
            }
            // Finishes the captured activity; the argument is ignored.
            26 -> {
                (captured as WelveFenActivity).finish()
                return Unit
            }
            27 -> {
                val file = p0 as File
                // True unless the file path equals the selected media's URI path. A null selection
                // or URI compares against null, so every file passes.
                val selected = captured as SelectedMedia?
                return file.path != selected?.uri?.path
            }
            else -> {
                // Fallback branch, also reached by unlisted modes: it hides the sheet and turns
                // drawing off before anything else.
                val drawSheet = captured as DrawBottomSheet
                drawSheet.setSheetVisible(false, false)
                drawSheet.setDrawingEnabled(false)
                val listener = drawSheet.listener
                // Without a listener, the sheet is only hidden.
                if (listener != null) {
                    val editor = listener.editor
                    // drawSheet is read again for each step: the sheet is collapsed first, then
                    // reset and shown.
                    val draw1V2BottomSheet = editor.drawSheet
                    if (draw1V2BottomSheet != null) {
                        draw1V2BottomSheet.collapse(false, false)
                    }
                    val draw1V2BottomSheet2 = editor.drawSheet
                    if (draw1V2BottomSheet2 != null) {
                        draw1V2BottomSheet2.resetState()
                        draw1V2BottomSheet2.setSheetVisible(true, false)
                    }
                    // The color sheet receives the editor's maximum sheet height as MAX_HEIGHT and
                    // reports picks to the editor's color listener. It is shown on the editor's
                    // child fragment manager.
                    val maxHeight = editor.maxSheetHeight()
                    val colorSheet = ColorV2BottomSheet()
                    colorSheet.arguments = Globals.bundleOf(Pair("MAX_HEIGHT", maxHeight))
                    colorSheet.onColorSelected = editor.colorPickerListener
                    colorSheet.show(editor.childFragmentManager, "ColorV2BottomSheet")
                    // The dismiss listener with EditorDismissListener mode 2 is attached only when
                    // the sheet already has a dialog.
                    val dialog: Dialog? = colorSheet.dialog
                    dialog?.setOnDismissListener(EditorDismissListener(editor, 2))
                }
                return Unit
            }
        }
    }
}
