/*
 * Dispatches one callback to many unrelated screen actions: the integer kind picks a branch in
 * invoke, which casts target, arg and the received value to the types that branch expects, then
 * calls into a fragment, adapter, activity or view model. Each instance is fixed at construction,
 * so the same object always runs the same branch. Most branches return Unit. The two redo branches
 * for the editor view model return a Boolean, and the text-actions branch returns whatever its
 * delegate returns. Any kind without its own branch falls through to the video preview update.
 */
package app.editor.session

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.actions.ItemClickAction
import audio.track.CategoryItem
import app.audio.browser.Track
import audio.track.AudioContentCategory
import app.audio.model.CategoryItem
import audio.track.DurationTrackData
import app.garnerex.GarneRexFragment
import app.garnerex.BrowseItemAdapter
import app.garnerex.CategoriesFragment
import app.garnerex.CategoryAdapter
import app.garnerex.DraftsViewHolder
import app.garnerex.ListItemAdapter
import app.garnerex.TogglePlayback
import app.garnerex.TrackAdapter
import app.garnerex.TracksByCategoryArgs
import app.camera.util.CameraImageUtils
import app.captions.ui.CaptionSelection
import captions2.CaptionsAdapter
import captions2.TypefaceAdapter
import app.databinding.EditorV2TextActionsBinding
import app.editor5.VideoPlaylist
import app.effects.media.GalleryMode
import app.effects.media.SerializableCameraRecording
import app.effects.model.TextEffect
import app.errors.UnknownStateException
import app.gallery.host.ArEffectsAdapter
import app.gallery.host.OptionsAdapter
import app.handlercontext.DefaultDispatcher
import app.handlers.CoroutineBuilders
import app.mainloader.IoDispatcher
import app.media3.CheckableData
import app.media3.TrackData
import app.tasks.ResumeTask
import app.track.VideoRecordRange
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.AppUtils
import app.utils.LogConfig
import app.videoeditor.EditorScreen
import app.videoeditor.EditorV2Fragment
import app.videoeditor.EditorV2ViewModel
import app.videoeditor.PreviewViewModel
import app.videoeditor.ScopedAudioLoader
import app.videoeditor.VideoPreviewFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import editor.effects.EditorSnapshot
import editor.effects.EditorTimeline
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import ui.prirenix.PrireNixFragment
import ui.prirenix.BackPressHandler
import ui.prirenix.ThemeListAdapter

/**
 * Callback shared by several screens; [kind] selects which action [invoke] runs
 * on [target], [arg] and the received value.
 */
class SessionJsonWriteAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : Function1<Any?, Any?> {

    /**
     * Builds an action whose arg is the given file, with kind and target passed through unchanged.
     * Only the parameter order differs from the next constructor.
     */
    constructor(repository: SessionFileRepository, target: Any?, file: File, kind: Int) : this(kind, target, file)

    constructor(target: Any?, repository: SessionFileRepository, file: File, kind: Int) : this(kind, target, file)

    /**
     * A wrong pairing of kind and object types fails with a ClassCastException at the first cast
     * of the chosen branch, before any side effect runs.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            7 -> {
                val defaultDispatcher = target as DefaultDispatcher
                val resumeTask = arg as ResumeTask
                // Drops every pending post of this resume task from the dispatcher's handler, so a
                // queued resume never runs after this callback fires.
                defaultDispatcher.handler.removeCallbacks(resumeTask)
                return Unit
            }
            10 -> {
                val garneRexFragment = target as GarneRexFragment
                val durationTrackData = arg as DurationTrackData
                val mediaHelper = garneRexFragment.musicTrackHandler
                // Copies the six fields of the duration track into a new TrackData. The selection
                // is skipped silently when the fragment has no music track handler, but the
                // storage permission call below still runs either way.
                mediaHelper?.selectTrack(TrackData(durationTrackData.id, durationTrackData.title, durationTrackData.uri, durationTrackData.subtitle, durationTrackData.fromMs, durationTrackData.toMs))
                garneRexFragment.storagePermission()
                return Unit
            }
            11 -> {
                val garneRexFragment2 = target as GarneRexFragment
                val track = arg as Track
                val viewModel = garneRexFragment2.getLibraryViewModel()
                // Wraps the track's own duration data, not the track itself, before handing it to
                // the library view model's stack state.
                viewModel.stackState.n(TogglePlayback(track.durationTrackData))
                return Unit
            }
            12 -> {
                val categoriesFragment = target as CategoriesFragment
                val audioContentCategory = arg as AudioContentCategory
                val audioContentCategory2 = input as AudioContentCategory
                // The received category goes first and the captured category second in
                // TracksByCategoryArgs, so swapping them changes which category is treated as
                // which.
                categoriesFragment.getViewModel().postAction(TracksByCategoryArgs(audioContentCategory2, audioContentCategory))
                return Unit
            }
            13 -> {
                val listItemAdapter = target as ListItemAdapter
                val categoriesFragment2 = arg as CategoriesFragment
                val list = input as List<*>?
                listItemAdapter.y(list)
                val progress = categoriesFragment2.getBinding6().progress
                // 0 and 8 are View.VISIBLE and View.GONE. A null or empty list keeps the spinner
                // showing; for example, a list of 3 items hides it. The list is handed to the
                // adapter first, null included.
                progress.visibility = if (list == null || list.isEmpty()) 0 else 8
                return Unit
            }
            14 -> {
                val arEffectsAdapter = target as ArEffectsAdapter
                val categoriesFragment3 = arg as CategoriesFragment
                val list2 = input as List<*>?
                arEffectsAdapter.y(list2)
                val progress2 = categoriesFragment3.getBinding6().progress
                // Same rule as the branch above, but the list goes to the AR effects adapter while
                // the same categories fragment's progress view is toggled.
                progress2.visibility = if (list2 == null || list2.isEmpty()) 0 else 8
                return Unit
            }
            15 -> {
                val browseItemAdapter = target as BrowseItemAdapter
                val audioContentCategory3 = arg as AudioContentCategory
                // Forwards the captured category to the adapter's click handler; the received
                // value is ignored.
                browseItemAdapter.onClick.invoke(audioContentCategory3)
                return Unit
            }
            18 -> {
                val categoryAdapter = target as CategoryAdapter
                val categoryItem3 = arg as CategoryItem
                // Passes the item's data payload, not the item wrapper, to the click handler.
                categoryAdapter.onClick.invoke(categoryItem3.data)
                return Unit
            }
            20 -> {
                val checkableData = target as CheckableData<*>
                val themeListAdapter = arg as ThemeListAdapter
                // Applies a theme only when its entry is not already checked, so tapping the
                // current theme again does nothing.
                if (!checkableData.checked) {
                    themeListAdapter.onThemeApply.invoke(checkableData.data)
                }
                return Unit
            }
            21 -> {
                val captionsAdapter = target as CaptionsAdapter
                val checkableData2 = arg as CheckableData<*>
                // Caches the received string under the caption of the selection. The data must be
                // a CaptionSelection and the input a String, or the casts throw.
                captionsAdapter.captionCache.put((checkableData2.data as CaptionSelection).caption, input as String)
                return Unit
            }
            22 -> {
                val typefaceAdapter = target as TypefaceAdapter
                val checkableData3 = arg as CheckableData<*>
                typefaceAdapter.onTypefaceSelected.invoke(checkableData3.data)
                return Unit
            }
            23 -> {
                val welveFenActivity = target as WelveFenActivity
                val galleryMode = arg as GalleryMode
                val list3 = input as List<*>?
                welveFenActivity.N(Bundle.EMPTY, list3 ?: emptyList<Any?>(), galleryMode)
                return Unit
            }
            24 -> {
                // Returns the delegate's result as is, unlike the Unit-returning branches.
                return EditorV2TextActionsView.i(target as EditorV2TextActionsView, arg as EditorV2TextActionsBinding, input as View)
            }
            27 -> {
                val viewModel = target as EditorV2ViewModel
                val textEffect = arg as TextEffect
                val snapshot = input as EditorSnapshot
                val redoEffect = snapshot.redoEffect
                val undoEffect = snapshot.undoEffect
                // The undo effect is removed before checking the redo effect, so it is gone even
                // when the redo fails.
                if (undoEffect != null) {
                    viewModel.effectsManager.removeEffect(undoEffect)
                }
                if (redoEffect == null) {
                    Log.w("VEV2VM", "Cannot redo text effect: unknown", null)
                    // The warning always goes to logcat. It is repeated through SdkLog only when a
                    // remote logger is configured.
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("VEV2VM", "Cannot redo text effect: unknown")
                    }
                    viewModel.resetViewState()
                } else {
                    // Starts the loader for the captured text effect on the IO dispatcher in the
                    // view model's scope, then switches the live export state to the text effects
                    // screen.
                    CoroutineBuilders.launchJob(viewModel.viewModelScope, IoDispatcher.dispatcher, null, ScopedAudioLoader(null, viewModel, textEffect), 2)
                    viewModel.exportLive(EditorScreen.TEXT_EFFECTS, true)
                }
                // Reports true whether or not the redo succeeded.
                return true
            }
            28 -> {
                val viewModel = target as EditorV2ViewModel
                val list4 = arg as List<*>
                val snapshot = input as EditorSnapshot
                val source = snapshot.redoVideos
                // With redo videos present, they are restored against the current videos, the
                // effect selection is cleared, the screen goes back to the timeline, and the first
                // restored video is selected. The cast requires that first element to be a
                // VideoRecordRange.
                if (!source.isEmpty()) {
                    viewModel.restoreVideos(source, viewModel.getVideos())
                    viewModel.effectsManager.updateSelection(null, true)
                    viewModel.editorStateLive.value = EditorScreen.TIMELINE
                    viewModel.selectVideo(source.first() as VideoRecordRange)
                }
                val selectedIndex = snapshot.selectedVideoIndex
                // Insertion needs a known index. Without one, only the warning is logged, and the
                // timeline and player are not refreshed.
                if (selectedIndex == null) {
                    Log.w("VEV2VM", "Cannot redo and add videos: unknown position!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("VEV2VM", "Cannot redo and add videos: unknown position!")
                    }
                } else {
                    val playlist = viewModel.timelinePlaylistMediator.value as VideoPlaylist?
                    viewModel.playlistEditor.insert(selectedIndex, source)
                    viewModel.updateTimeline()
                    viewModel.updatePlayer()
                }
                // True only when the snapshot carries a player position and the captured list is
                // non-empty; for example, a position of 1500 with an empty list gives false.
                return snapshot.playerPositionMs != null && !list4.isEmpty()
            }
            else -> {
                val videoPreviewFragment = target as VideoPreviewFragment
                val previewViewModel = arg as PreviewViewModel
                val editorTimeline = input as EditorTimeline?
                if (editorTimeline != null) {
                    val boardView = videoPreviewFragment.getViewBinding().boardView
                    // Replaces the board's overlays with the set collected from the timeline's
                    // effects.
                    boardView.s(EffectUtils.collectOverlaySet(editorTimeline.timelineEffects), null)
                    val position = previewViewModel.timelineState.value as Long?
                    videoPreviewFragment.getViewBinding().boardView.setPosition(position ?: 0L)
                }
                return Unit
            }
        }
    }
}
