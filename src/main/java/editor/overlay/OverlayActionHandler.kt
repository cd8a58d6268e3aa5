/*
 * Routes one editor overlay event per instance: the constructor fixes an action code, and each
 * invoke call sends its single argument to the branch for that code. Most branches cast the
 * overlay's callback to EffectEditorListener and reach its presenter, the presenter's view model
 * or host activity. From there they stop or restart playback, open a fragment or dialog, or post a
 * one-shot OnceValue event. The remaining branches touch only the overlay itself, such as its
 * state, its binding views or its touch blocking. The handler keeps no state beyond the view and
 * the code, so each call acts afresh on the shared presenter and view model.
 */
package editor.overlay

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.d
import app.garnerex.l
import app.answers.InteractionsDialogFragment
import coroutines.Launchers as CoroutineLauncher
import app.editor5.Dialog2
import app.editor5.NextAction
import app.editor.DeferredAction
import app.editor3.EffectEditorListener
import app.editor3.EditorActionHandler
import app.editor3.EditorFragmentProvider
import app.editor.NotEnoughStorageEvent
import app.editor3.ToggleHandler as SaveProjectAction
import app.editor.SaveRecommendedSoundTask
import app.editor.session.DispatchFunction0
import app.editor.session.DispatchTask0
import app.editor.session.SessionFileEditor
import app.effects.media.DownloadStateType
import app.effects.media.SaveMode
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.errors.UnknownStateException
import app.gallery.host.ReadyResult
import app.gallery.host.OnceValue
import app.gallery.host.RequestUi
import app.util4.SdkLog
import app.media3.TrackData
import app.media3.ContentType
import app.music.editor.MusicEditorFragment
import app.navigation.OnActionNext
import app.dispatch2.makeTintedSnackbar
import app.track.VideoRangeList
import app.utils.LogConfig
import captions3.CaptionsProcessor2
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.Z1_2
import editor.effects.EffectCategory
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import ui.prirenix.PrireNixFragment
import ui.prirenix.PrireNixTrackState
import ui.prirenix.ResultSupplier

// Click and state callbacks of EditorOverlayView, selected by action
class OverlayActionHandler(
    val overlayView: EditorOverlayView,
    val action: Int
) : Function1<Any?, Unit> {
    /**
     * The type of param depends on action: PrireNixTrackState for 0 and 11, Boolean? for 22, and
     * View for every other value, so a wrong type throws ClassCastException. Branches that need
     * overlayView.callback skip their work silently when it is null.
     */
    override fun invoke(param: Any?) {
        // Codes 0 to 25 have their own branches, and any other value falls to else. That branch
        // casts to View and sets state 109, the same state code 19 sets, but it sends no toolbar
        // action.
        when (action) {
            0 -> { // auto cut track selected
                // A null or non-PrireNixTrackState param throws here, before the callback is even
                // read.
                val state = param as PrireNixTrackState
                val callback = overlayView.callback
                if (callback != null) {
                    // Casting the callback throws ClassCastException if the attached callback is
                    // not an EffectEditorListener; every callback branch below relies on the same
                    // cast.
                    val presenter = (callback as EffectEditorListener).presenter
                    val viewModel = presenter.viewModel
                    // The LiveData is held in a local, but d() is called on it afresh at each of
                    // the two checks below, so each check sees the value returned at that moment.
                    val autoCutEnabled = viewModel.autoCutEnabled
                    val message = "onAutoCutTrackSelected = $state"
                    Log.d("PrireNix", message)
                    // The message always goes to Logcat, and goes to SdkLog only while
                    // LogConfig.logger is set; the other logging branches follow the same pattern.
                    if (LogConfig.logger != null) {
                        SdkLog.log("PrireNix", message)
                    }
                    // Only IDLE and DONE lead to work; any other download state only produces the
                    // log lines above.
                    val status = state.downloadStateType
                    if (status == DownloadStateType.IDLE) {
                        // Playback stops and the preview flag is cleared before the download is
                        // requested, so the old preview is not left running in preview mode.
                        viewModel.stopPlayback()
                        viewModel.isAutoCutPreview = false
                        val downloader = viewModel.autoCutMusicHelper
                        val scope = viewModel.viewModelScope
                        val track = state.track
                        // The download is started in viewModelScope, so it is tied to the view
                        // model's lifetime; id and URL come straight from the selected state's
                        // track.
                        downloader.downloadTrack(scope, track.id, track.trackUrl)
                    } else if (status == DownloadStateType.DONE) {
                        // Only a true d() resets the effect; false or null skip this block and
                        // fall to the replay path below.
                        if (autoCutEnabled.d() == true) {
                            val musicEffect = viewModel.musicEffect
                            // Copy with the fourth property set to 0 and the seventh set to 1.0
                            viewModel.musicEffect = if (musicEffect != null) {
                                // For example, an effect whose fourth value is 2500 and seventh is
                                // 0.3 comes back with 0 and 1.0, while components 1, 2, 3, 5 and 6
                                // are kept.
                                musicEffect.copy(
                                    musicEffect.component1(),
                                    musicEffect.component2(),
                                    musicEffect.component3(),
                                    0L,
                                    musicEffect.component5(),
                                    musicEffect.component6(),
                                    1.0f
                                )
                            } else {
                                // A null musicEffect stays null, yet applyMusicEffects below is
                                // still called.
                                null
                            }
                            viewModel.applyMusicEffects()
                        }
                        // With auto cut on, playback is stopped and started again in preview mode
                        // so it picks up the reset effect; otherwise the preview flag is cleared
                        // and the music is only replayed.
                        if (autoCutEnabled.d() == true) {
                            viewModel.isAutoCutPreview = true
                            viewModel.stopPlayback()
                            viewModel.startPlayback()
                        } else {
                            viewModel.isAutoCutPreview = false
                            viewModel.replayMusic()
                        }
                    }
                }
            }
            1 -> {
                val view = param as View
                // The overlay state changes before the callback is checked, so it changes even
                // when no callback is attached; codes 6, 7, 8, 19 and 20 use the same order with
                // their own state and toolbar values.
                overlayView.setState(102)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(2001)
                }
            }
            2 -> { // text editor, if captions allow it
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    // requestBack runs before the captions check, so it happens whatever the
                    // availability result turns out to be.
                    presenter.viewModel.requestBack()
                    val captionsProcessor = CaptionsProcessor2
                    val videoRanges = presenter.getVideoRanges().data
                    val availability = captionsProcessor.checkAvailability(videoRanges, false)
                    // Ordinals 0 and 1 open the text editor, and 2 and 3 each show a snackbar with
                    // a different string resource on the editor parent view. Any further ordinal
                    // throws UnknownStateException, so a new availability value needs a branch
                    // here.
                    when (availability.ordinal) {
                        0, 1 -> {
                            presenter.showObjectEffectEditor(TextEffect::class)
                        }
                        2 -> {
                            val text = presenter.getString(2131951801)
                            makeTintedSnackbar(presenter.binding.editorParentView, text)
                        }
                        3 -> {
                            val text = presenter.getString(2131951802)
                            makeTintedSnackbar(presenter.binding.editorParentView, text)
                        }
                        else -> throw UnknownStateException(0)
                    }
                }
            }
            3 -> { // interactions dialog
                val view = param as View
                // State 106 is set before the callback check, the same state code 15 sets before
                // opening the text editor.
                overlayView.setState(106)
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    presenter.viewModel.requestBack()
                    val host = presenter.host
                    if (host != null) {
                        // The cast throws ClassCastException if the host is not a
                        // WelveFenActivity; a null host shows nothing.
                        val activity = host as WelveFenActivity
                        val fragment = InteractionsDialogFragment()
                        fragment.show(activity.getSupportFragmentManager(), "EditorInteractionsDialog")
                    }
                }
            }
            4 -> {
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    presenter.viewModel.requestBack()
                    val host = presenter.host
                    if (host != null) {
                        // The whole getVideoRanges() result is handed on here, while code 2 passes
                        // only its data to the captions check.
                        val videoRanges = presenter.getVideoRanges()
                        val activity = host as WelveFenActivity
                        activity.T(videoRanges, null)
                    }
                }
            }
            5 -> { // AI clipping editor
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    // Unlike codes 4, 9, 12 and 15, this branch does not call requestBack before
                    // opening its screen.
                    val host = presenter.host
                    if (host != null) {
                        val videoRanges = presenter.getVideoRanges()
                        val activity = host as WelveFenActivity
                        val fm = activity.getSupportFragmentManager()
                        val fragment = PrireNixFragment.newInstance(videoRanges, true)
                        // Codes 5 and 9 pass the same container resource and the same trailing
                        // false, differing only in fragment and tag.
                        Z1_2.K(fm, fragment, "PrireNixFragment", 2131363137, false)
                    }
                }
            }
            6 -> {
                val view = param as View
                overlayView.setState(108)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(1001)
                }
            }
            7 -> {
                val view = param as View
                overlayView.setState(103)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(2002)
                }
            }
            8 -> {
                val view = param as View
                overlayView.setState(101)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(1000)
                }
                // This call sits outside the callback check, so the color effect list scrolls even
                // when no callback is attached.
                overlayView.scrollToSelectedColorEffect(true)
            }
            9 -> { // music editor
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    presenter.viewModel.requestBack()
                    val host = presenter.host
                    if (host != null) {
                        val videoRanges = presenter.getVideoRanges()
                        val activity = host as WelveFenActivity
                        // The local activity still holds a strong reference, so get() returns it
                        // here and the null check passes whenever the host is set.
                        val weakRef = WeakReference(activity)
                        val hostActivity = weakRef.get()
                        if (hostActivity != null) {
                            val fm = hostActivity.getSupportFragmentManager()
                            val fragment = MusicEditorFragment()
                            // bundleOf accepts only types a Bundle can store and throws
                            // IllegalArgumentException for any other value type.
                            fragment.arguments = bundleOf("EXTRA_VIDEO_RANGES" to videoRanges)
                            Z1_2.K(fm, fragment, "MusicEditorFragment", 2131363137, false)
                        }
                    }
                }
            }
            10 -> { // save
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    // The session parameters are applied to the raw range data once, and the
                    // result feeds both the storage check and the save actions.
                    val ranges = presenter.viewModel.applySessionParams(presenter.getVideoRanges().data)
                    val viewModel = presenter.viewModel
                    val rangesList = VideoRangeList(ranges)
                    // The lazy value must hold a non-null Boolean, or this cast throws.
                    val draftsEnabled = presenter.draftsEnabledLazy.value as Boolean
                    // A single OnActionNext continuation, built with 2 and the presenter, is
                    // shared by both save actions below.
                    val continuation = OnActionNext(2, presenter)
                    // Each path below that does not throw posts exactly one OnceValue, either to
                    // dialogEvent or to errorEvent, so a press yields one event.
                    val navEvents = viewModel.dialogEvent

                    // Check storage for the total duration at the highest speed
                    var totalDurationMs: Long = 0
                    // The durations are summed, e.g. two ranges of 4000 ms and 6000 ms give
                    // totalDurationMs 10000.
                    for (range in ranges) {
                        totalDurationMs += range.playDurationMs
                    }
                    // maxOf throws NoSuchElementException on an empty list, so this path needs at
                    // least one range. With speeds 1.0 and 2.0 it yields 2.0, and the storage
                    // check then gets 10000 and 2.0.
                    val maxSpeed = rangesList.data.maxOf { it.speed }
                    val sessionHelper = viewModel.sessionHelper as SessionFileEditor
                    if (sessionHelper.hasEnoughStorage(totalDurationMs, maxSpeed)) {
                        // Both actions share the view model, ranges and continuation, and differ
                        // only in the last argument, 0 or 1.
                        val saveAction = SaveProjectAction(viewModel, rangesList, continuation, 0)
                        val saveDraftAction = SaveProjectAction(viewModel, rangesList, continuation, 1)

                        if (draftsEnabled) {
                            val configState = viewModel.draftConfig
                            // Ordinal 0 posts a NextAction deferring saveAction, and 1 posts one
                            // dispatching saveDraftAction. Ordinals 2 and 3 post a Dialog2
                            // offering both, and any other ordinal throws UnknownStateException.
                            when (configState.ordinal) {
                                0 -> {
                                    navEvents.l(OnceValue(NextAction(DeferredAction(saveAction, 1))))
                                }
                                1 -> {
                                    navEvents.l(OnceValue(NextAction(DispatchFunction0(20, saveDraftAction))))
                                }
                                2, 3 -> {
                                    // The same mode goes to the draft continuation and to the
                                    // dialog, so both agree on SAVE or UPDATE.
                                    val mode = if (e_2.E(viewModel.draftManager)) SaveMode.UPDATE else SaveMode.SAVE
                                    // The draft config state itself travels with the continuation,
                                    // so cases 2 and 3 stay distinguishable after the dialog.
                                    val saveContinuation = DispatchTask0(mode, saveDraftAction, configState, 4)
                                    val d2 = Dialog2(mode, saveContinuation, DeferredAction(saveAction, 0))
                                    navEvents.l(OnceValue(d2))
                                }
                                else -> throw UnknownStateException(0)
                            }
                        } else {
                            // Without drafts, only saveAction is ever posted; the draft paths wrap
                            // it with 1 or 0 where this one uses 2.
                            navEvents.l(OnceValue(NextAction(DeferredAction(saveAction, 2))))
                        }
                    } else {
                        // When storage falls short, no action is built or posted to dialogEvent;
                        // only NotEnoughStorageEvent goes out on errorEvent.
                        viewModel.errorEvent.l(OnceValue(NotEnoughStorageEvent))
                    }
                }
            }
            11 -> { // auto cut track loading
                val state = param as PrireNixTrackState
                // The state change and the view updates run before the callback check, so track
                // name, artist and image appear even with no callback attached.
                overlayView.setState(111)
                val binding = overlayView.binding
                binding.autoCutTextView.setText(state.track.trackName)
                val track = state.track
                binding.autoCutTrackText.setText(track.artist)
                val imageLoader = overlayView.imageLoader
                // Without an imageLoader the image view is not touched and keeps whatever it
                // showed before.
                if (imageLoader != null) {
                    val imageView = binding.autoCutImageView
                    val imageUri = Uri.parse(track.imageUrl)
                    val iconSize = overlayView.resources.getDimensionPixelSize(2131165279)
                    LogConfig.loadImage(imageLoader, imageView, imageUri, null, null, iconSize, 0, 220)
                }
                val callback = overlayView.callback
                if (callback != null) {
                    val viewModel = (callback as EffectEditorListener).presenter.viewModel
                    val musicEffect = viewModel.musicEffect
                    // Playback restarts from the effect's source start, e.g. startOnSourceMs 12000
                    // sets lastPositionMs to 12000; with no music effect it starts from 0.
                    viewModel.lastPositionMs = if (musicEffect != null) musicEffect.startOnSourceMs else 0L
                    viewModel.replayMusic()
                }
            }
            12 -> { // sticker editor
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    // requestBack runs first, then the sticker editor opens, the same order as
                    // codes 4, 9 and 15.
                    presenter.viewModel.requestBack()
                    presenter.showObjectEffectEditor(StickerEffect::class)
                }
            }
            13 -> {
                val view = param as View
                // The root must be a LinearLayout or the cast throws; code 13 shows the config
                // viewer and code 14 hides it with GONE, so it then takes no layout space.
                val configViewer = overlayView.binding.editorConfigViewer.root as LinearLayout
                configViewer.setVisibility(View.VISIBLE)
            }
            14 -> {
                val view = param as View
                val configViewer = overlayView.binding.editorConfigViewer.root as LinearLayout
                configViewer.setVisibility(View.GONE)
            }
            15 -> { // text editor
                val view = param as View
                overlayView.setState(106)
                // Unlike code 2, this path opens the text editor with no captions availability
                // check, so no snackbar can appear here.
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    presenter.viewModel.requestBack()
                    presenter.showObjectEffectEditor(TextEffect::class)
                }
            }
            16 -> { // back
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    // A null host does nothing, and a host that is not a WelveFenActivity throws
                    // ClassCastException at the cast below.
                    val host = (callback as EffectEditorListener).presenter.host
                    if (host != null) {
                        val activity = host as WelveFenActivity
                        activity.onBackPressed()
                    }
                }
            }
            17 -> {
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    val category = EffectCategory.ADJUST_CLIPS
                    val lambdaObj = EditorFragmentProvider(presenter, 5)
                    presenter.showImagePicker(category, lambdaObj, ResultSupplier(11))
                }
            }
            18 -> { // delete auto cut track
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val ls = callback as EffectEditorListener
                    Log.d("PrireNix", "onDeleteAutoCutTrack")
                    if (LogConfig.logger != null) {
                        SdkLog.log("PrireNix", "onDeleteAutoCutTrack")
                    }
                    val presenter = ls.presenter
                    // Unlike code 21, this branch only deletes the track and leaves musicEffect,
                    // autoCutJob and playback as they are.
                    presenter.viewModel.deleteCurrentAutoCutTrack()
                }
            }
            19 -> {
                val view = param as View
                overlayView.setState(109)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(2005)
                }
            }
            20 -> {
                val view = param as View
                overlayView.setState(110)
                val callback = overlayView.callback
                if (callback != null) {
                    (callback as EffectEditorListener).onToolbarAction(2006)
                }
            }
            21 -> { // save recommended sound
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val presenter = (callback as EffectEditorListener).presenter
                    Log.d("PrireNix", "onSaveRecommendedSound")
                    if (LogConfig.logger != null) {
                        SdkLog.log("PrireNix", "onSaveRecommendedSound")
                    }
                    val viewModel = presenter.viewModel
                    // The task receives the view model before musicEffect is cleared below.
                    CoroutineLauncher.launch(
                        viewModel.viewModelScope,
                        EmptyCoroutineContext,
                        null,
                        SaveRecommendedSoundTask(viewModel, null),
                        2
                    )
                    viewModel.stopPlayback()
                    // With auto cut on, the current effect is stored in the repository as a
                    // one-element music effect list; with it off, or its value null, the auto cut
                    // track is deleted instead.
                    if (viewModel.autoCutEnabled.d() == true) {
                        val musicEffect = viewModel.musicEffect
                        if (musicEffect != null) {
                            viewModel.effectsRepository.setMusicEffects(listOf(musicEffect))
                        }
                    } else {
                        viewModel.deleteCurrentAutoCutTrack()
                    }
                    // Either way musicEffect is cleared, so a later DONE state in code 0 finds
                    // null and applies no copy.
                    viewModel.musicEffect = null
                    val autoCutJob = viewModel.autoCutJob
                    if (autoCutJob != null) {
                        // Any running auto cut job is cancelled and then dropped, so none is left
                        // to cancel twice.
                        autoCutJob.cancel(null)
                    }
                    viewModel.autoCutJob = null
                    // requestBack comes last, after the music state has been committed and reset.
                    presenter.viewModel.requestBack()
                }
                // Runs even when overlayView.callback is null.
                overlayView.hideActionVessel()
            }
            22 -> {
                // This is the only branch that takes a Boolean: touches are blocked while an animation runs.
                overlayView.touchBlocked = param as Boolean
            }
            23 -> {
                val view = param as View
                overlayView.discardRecommendedSound()
            }
            24 -> { // recommended sound search
                val view = param as View
                val callback = overlayView.callback
                if (callback != null) {
                    val ls = callback as EffectEditorListener
                    Log.d("PrireNix", "onRecommendedSoundSearch")
                    if (LogConfig.logger != null) {
                        SdkLog.log("PrireNix", "onRecommendedSoundSearch")
                    }
                    val presenter = ls.presenter
                    Log.d("PrireNix", "requestRecommendedSoundTrack")
                    if (LogConfig.logger != null) {
                        SdkLog.log("PrireNix", "requestRecommendedSoundTrack")
                    }
                    val viewModel = presenter.viewModel
                    Log.d("EditorViewModel", "onGarneRexOpen")
                    if (LogConfig.logger != null) {
                        SdkLog.log("EditorViewModel", "onGarneRexOpen")
                    }
                    // The flag is set and playback is both paused and stopped before the track
                    // request, so nothing plays while the picker is open.
                    viewModel.isGarneRexOpen = true
                    viewModel.pausePlayback()
                    viewModel.stopPlayback()

                    // This is the same presenter.viewModel read again, so the flag and playback
                    // changes above apply to the view model that makes the request.
                    val requestViewModel = presenter.viewModel
                    val context = presenter.requireContext()
                    Log.d("EditorViewModel", "Request audio track")
                    if (LogConfig.logger != null) {
                        SdkLog.log("EditorViewModel", "Request audio track")
                    }
                    // The request bundle is built from the content type, minAudioDurationMs, the
                    // video duration and extraBundle.
                    val durationMs = requestViewModel.musicConfig.minAudioDurationMs
                    // The LiveData value may be null, which becomes 0L in the bundle, but a
                    // non-Int value throws ClassCastException here.
                    val trimmedDuration = requestViewModel.videoDurationLiveData.d() as Int?
                    val bundle = e_2.i(
                        ContentType.ALL,
                        null,
                        durationMs,
                        trimmedDuration?.toLong() ?: 0L,
                        requestViewModel.extraBundle
                    )
                    // A RequestUi result opens the browser with its intent, holding the presenter
                    // only weakly. A ReadyResult is applied at once. A null result only
                    // logs a warning, and any other result throws UnknownStateException.
                    val result = requestViewModel.musicTrackProvider.createSession(context, bundle)
                    when (result) {
                        is RequestUi -> {
                            val launchViewModel = presenter.viewModel
                            // Only the presenter is held weakly, so the pending request does not
                            // by itself keep the presenter alive.
                            val hostRef = WeakReference(presenter)
                            val intent = result.intent
                            val onResult = EditorActionHandler(presenter, 3)
                            launchViewModel.musicTrackProvider.handleIntent(hostRef, intent, onResult)
                        }
                        is ReadyResult -> {
                            // The ready value must be a TrackData, or this cast throws
                            // ClassCastException before onResult runs.
                            presenter.onResult(result.value as TrackData)
                        }
                        else -> {
                            if (result != null) {
                                throw UnknownStateException(0)
                            }
                            Log.w("EditorFragment", "Cannot pick music: No implementation", null)
                            if (LogConfig.logger != null) {
                                SdkLog.log("EditorFragment", "Cannot pick music: No implementation")
                            }
                        }
                    }
                }
            }
            25 -> {
                val view = param as View
                // Only the overlay is touched, so this works with no callback attached.
                overlayView.applyAutoCutMusicVolume()
            }
            else -> {
                val view = param as View
                // The View cast still applies here, so an unknown code given a non-View param
                // throws.
                overlayView.setState(109)
            }
        }
    }
}
