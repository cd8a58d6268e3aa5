/*
 * Adapts a single androidx Observer class to many handlers: the integer kind fixed at construction
 * picks a branch of onChanged, and target is cast to the type that branch expects. Each emitted
 * value is cast in the same way, so a mismatched kind, target or value type throws at the cast
 * when a value arrives, not at construction. The branches cover timeline looping, AR effect
 * loading, cover image states, caption playback segments, export results, camera
 * picture-in-picture layout, music track editing, aspect ratio changes and mask effects, while
 * kinds 0, 1 and 8 simply forward the value. The observer keeps no state of its own; every branch
 * reads and writes state held by its target.
 */
package app.dispatch2

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.util.Range
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.d
import app.camera.effects.CameraAREffectHandler
import app.camera.effects.CameraEffectEntry
import camera.PipLayout
import app.camera.ui.CameraViewModel
import app.captions.model.Caption
import app.captions.model.CaptionPosition
import app.captions2.CaptionsViewModel
import app.di8.EffectEditorViewModel
import app.editor.EditorFragment
import app.editor.TimelineBaseViewModel
import editor.effects.ActionClickListener as CoverState
import editor.effects.ErrorState
import editor.effects.IdleState
import editor.effects.LoadSuccess
import editor.effects.LoadingState
import app.editor.state.SwitchLambda
import app.editor5.MaskEffectsViewModel
import export.ExportError
import export.ExportProgress
import export.ExportResult
import export.ExportSuccess
import app.export.FinishExportFlow
import export.Idle
import export.Stopped
import app.gallery.host.OnceValue
import app.media3.CheckableData
import app.media3.EffectListManager
import app.music.editor.EditTrackDialogFragment
import app.musicui.TrimLayoutListener
import app.license.Platform
import result.ErrorResult
import result.BaseResult
import result.Success
import selectors.EffectKeySelector
import sorting.EffectOrderUtils
import app.trimmer.VideoTrimmerViewModel
import app.ui.cover.ExtendedCoverImageFragment
import app.math.MathUtils
import androidx.core.util.Consumer
import androidx.core.util.Consumer as ConsumerHolder
import app.util4.SdkLog
import app.utils.LogConfig
import app.welvefen.ViewState
import app.welvefen.ViewStateIdle
import app.welvefen.ViewStateProgress
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView

// Each kind dispatches the observed value to a different target.
class EventObserver(
    val kind: Int,
    val target: Any
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Dispatch depends on kind alone, and no value is checked before it is cast, so a null or
        // wrongly typed value meeting a non-nullable cast throws inside the observer callback. Any
        // kind outside 0 to 11, including negative ones, falls through to the final else branch.
        when (kind) {
            // Kind 0 forwards the value to a one-argument function and discards whatever it
            // returns.
            0 -> {
                (target as (Any?) -> Any?).invoke(value)
            }
            // Kind 1 invokes a SwitchLambda with the raw value.
            1 -> {
                (target as SwitchLambda).invoke(value)
            }
            // Kind 2 keeps playback looping inside the trim window; the value is the current
            // position in ms, widened to Long so it can be compared with the trim bounds.
            2 -> {
                val timelineViewModel = target as TimelineBaseViewModel
                val position = (value as Int).toLong()
                // Reaching or passing the trim end sends the player back to the trim start.
                // Example: with trimEndMs 5000 and trimStartMs 1000, position 5200 seeks to 1000,
                // while position 4999 causes no seek.
                if (position >= timelineViewModel.trimEndMs) {
                    val trimStartMs = timelineViewModel.trimStartMs
                    // The position is already at least trimEndMs here, so it can only equal
                    // trimStartMs when the start is not below the end; in that case the seek is
                    // skipped.
                    if (position != trimStartMs) {
                        timelineViewModel.player.seekTo(trimStartMs.toInt())
                    }
                }
                // Progress is updated on every emission, whether or not a seek happened.
                timelineViewModel.updateProgress()
            }
            // Kind 3 rebuilds the camera's AR effect list from a load result.
            3 -> {
                val effectHandler = target as CameraAREffectHandler
                when (val result = value as BaseResult) {
                    is Success<*> -> {
                        effectHandler.setEffects(result.data as List<ArEffect>)
                        val effects = result.data as List<ArEffect>
                        val items = effectHandler.effectsBuffer
                        // The beauty, green screen and weatherman effects are picked from the full
                        // result before the type id filter below, each taking the first match or
                        // null. Green screen and weatherman use the same predicate and differ only
                        // in the license flag that gates them, so with both flags on they hold the
                        // same effect.
                        effectHandler.beautyEffect = effects.firstOrNull { it.name == "BeautyBGEffects" }
                        effectHandler.greenScreenEffect = effects.firstOrNull {
                            it.isGreenScreenOrWeatherman() && Platform.license().supportsBgSeparation
                        }
                        effectHandler.weathermanEffect = effects.firstOrNull {
                            it.isGreenScreenOrWeatherman() && Platform.license().supportsWeatherman
                        }
                        // Clearing first means each Success replaces the list rather than adding
                        // to it, and the list then starts with the item from createEmptyItem.
                        items.clear()
                        items.add(effectHandler.createEmptyItem())
                        // Only effects with type id 1001 are listed
                        val typedEffects = ArrayList<ArEffect>()
                        for (effect in effects) {
                            if (effect.typeId == 1001) {
                                typedEffects.add(effect)
                            }
                        }
                        // Among type 1001 effects, the beauty effect and any green screen or
                        // weatherman effect are kept out of the list, whatever the license flags
                        // say.
                        val regularEffects = ArrayList<ArEffect>()
                        for (effect in typedEffects) {
                            if (effect.name != "BeautyBGEffects" && !effect.isGreenScreenOrWeatherman()) {
                                regularEffects.add(effect)
                            }
                        }
                        // The remaining effects are appended in the order from the order
                        // provider's current order, using EffectKeySelector(12) as the key
                        // selector.
                        items.addAll(
                            EffectOrderUtils.sortByOrder(
                                regularEffects,
                                effectHandler.effectsOrderProvider.currentOrder(),
                                EffectKeySelector(12)
                            )
                        )
                        // updateVisibleEffects runs at the end of both branches; on error the
                        // buffer is left as it was, so the visible list reflects its earlier
                        // contents.
                        effectHandler.updateVisibleEffects()
                    }
                    is ErrorResult -> {
                        // The exception is wrapped in a OnceValue and handed to errorEvent.
                        effectHandler.errorEvent.i(OnceValue(result.exception))
                        effectHandler.updateVisibleEffects()
                    }
                }
            }
            // Kind 4 reacts to cover image loading; the value is a OnceValue whose take() result
            // is cast to the cover state type, and a null result goes to the null branch.
            4 -> {
                val fragment = target as ExtendedCoverImageFragment
                val event = value as OnceValue<*>
                when (val state = event.take() as CoverState?) {
                    is LoadSuccess -> {
                        // On success the progress indicator is hidden before the URI is passed on.
                        fragment.showProgress(false)
                        val listener = fragment.coverListener
                        // With no cover listener set, a success only hides the progress indicator.
                        if (listener != null) {
                            val coverUri = state.uri
                            // The listener is cast to WelveFenActivity, so any other listener
                            // type throws here.
                            val activity = listener as WelveFenActivity
                            val taskParams = activity.viewModel.exportSession.taskParams
                            // The URI is stored only when the export session has task params, but
                            // c0 on the activity is called either way.
                            if (taskParams != null) {
                                taskParams.coverUri = coverUri
                            }
                            activity.c0()
                        }
                    }
                    is LoadingState -> {
                        fragment.showProgress(true)
                    }
                    is ErrorState -> {
                        fragment.showProgress(false)
                    }
                    is IdleState -> {
                        fragment.showProgress(false)
                        // The idle state hides progress and shows a tinted snackbar on the parent
                        // view using the resource id given.
                        val parentView = fragment.binding.extendedCoverImageParentView
                        parentView.showTintedSnackbar(2131952031)
                    }
                    null -> {
                        // A null state is only logged: always as a Logcat warning, and also
                        // through SdkLog when LogConfig.logger is set.
                        Log.w("CoverFragment", "Unhandled state - null", null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CoverFragment", "Unhandled state - null")
                        }
                    }
                }
            }
            // Kind 5 tracks which caption is playing; the value is the player position in ms as a
            // Long, narrowed to Int for the comparisons.
            5 -> {
                val captionsViewModel = target as CaptionsViewModel
                val position = (value as Long).toInt()
                val selectedCaption = captionsViewModel.selectedCaption
                val playbackState = captionsViewModel.captionsPlaybackState
                // With no caption selected, the position is mapped to a caption index; with one
                // selected, playback is held to that caption's end.
                if (selectedCaption == null) {
                    val checkableCaptions = captionsViewModel.checkableCaptions
                    val captions = (checkableCaptions.d() as List<CheckableData<*>>?) ?: emptyList()
                    // An empty or missing caption list gives no new position, and position 0 maps
                    // straight to index 0 with false as its second argument, without scanning.
                    val newPosition: CaptionPosition? = if (captions.isEmpty()) {
                        null
                    } else if (position == 0) {
                        CaptionPosition(0, false)
                    } else {
                        var found: CaptionPosition? = null
                        var index = 0
                        // The scan takes the first caption whose start and end, both inclusive,
                        // enclose the position. Example: with captions [0, 2000] and [2000, 4000],
                        // position 2000 gives index 0 because the loop stops at the first match; a
                        // position outside every range leaves found null.
                        for (item in captions) {
                            val caption = item.data as Caption
                            if (caption.startTime <= position.toLong() && caption.endTime >= position.toLong()) {
                                val firstItem =
                                    ((checkableCaptions.value as List<*>?)?.firstOrNull()) as CheckableData<*>?
                                found = CaptionPosition(index, !(firstItem?.checked ?: false))
                                break
                            }
                            index++
                        }
                        found
                    }
                    // A new position is stored only when it is non-null and not equal, by
                    // CaptionPosition's equals, to the position already held.
                    val previousPosition = playbackState.d() as CaptionPosition?
                    if (newPosition != null && previousPosition != newPosition) {
                        val message =
                            "Playable segment is changed: position = $position ms, new = $newPosition, previous = $previousPosition"
                        playbackState.i(newPosition)
                    }
                } else {
                    // For a selected caption, reaching exactly its end stops playback, and passing
                    // it stops playback and seeks back to the end. Example: with endTime 3000,
                    // position 3000 stops, 3100 stops and seeks to 3000, and 2999 does nothing.
                    val endTime = selectedCaption.endTime.toInt()
                    if (position == endTime) {
                        captionsViewModel.setPlaying(false)
                    }
                    if (position > endTime) {
                        captionsViewModel.setPlaying(false)
                        captionsViewModel.seekToCaption(endTime)
                    }
                }
            }
            // Kind 6 maps export results onto the activity's view state and, when the fragment
            // obtained is an EditorFragment, onto that fragment; otherwise the fragment calls are
            // skipped.
            6 -> {
                val activity = target as WelveFenActivity
                val result = value as ExportResult
                val idleState = ViewStateIdle
                val currentFragment = com.bumptech.glide.e_2.p(activity)
                val editorFragment = currentFragment as? EditorFragment
                // The view state is read before it is set below, so the later ViewStateProgress
                // checks see the state from before this result.
                val viewState: ViewState? = activity.viewState
                when (result) {
                    is ExportProgress -> {
                        // Each progress emission updates the view state with its percentage.
                        activity.viewState = ViewStateProgress(result.percentage)
                        if (activity.exportSettings !is ExportProgress && editorFragment != null) {
                            editorFragment.onExportStarted()
                        }
                    }
                    is ExportSuccess -> {
                        // The links come from the links array inside the nested export_output
                        // bundle; if either is missing, the log shows null.
                        val links = result.extras.getBundle("export_output")
                            ?.getParcelableArray("links")
                            ?.let { it.toList() }
                        val message = "Exported links $links"
                        Log.d("WelveFenActivity", message)
                        if (LogConfig.logger != null) {
                            SdkLog.log("WelveFenActivity", message)
                        }
                        activity.viewState = idleState
                        activity.sessionHolder.value
                        // The success result goes back to the caller in an intent extra under
                        // EXTRA_EXPORTED_SUCCESS with result code -1, which is Activity.RESULT_OK,
                        // and it is set before any finish so that the caller receives it.
                        val intent = Intent()
                        intent.putExtra("EXTRA_EXPORTED_SUCCESS", result)
                        activity.setResult(-1, intent)
                        if (activity.viewModel.exportFlow is FinishExportFlow) {
                            activity.finish()
                        }
                        // The notifier is dismissed and the editor callbacks run only when the
                        // state before this result was progress, so a success that arrives while
                        // idle only sets the result and finishes for a finish flow.
                        if (viewState is ViewStateProgress) {
                            val viewModel = activity.viewModel
                            viewModel.exportNotifier.dismiss()
                            if (viewModel.exportFlow is FinishExportFlow) {
                                Log.d("WelveFenActivity", "Export completed successfully -> FINISH")
                                if (LogConfig.logger != null) {
                                    SdkLog.log("WelveFenActivity", "Export completed successfully -> FINISH")
                                }
                                activity.finish()
                            } else {
                                Log.d("WelveFenActivity", "Export completed successfully -> PROCEED EDITING")
                                if (LogConfig.logger != null) {
                                    SdkLog.log(
                                        "WelveFenActivity",
                                        "Export completed successfully -> PROCEED EDITING"
                                    )
                                }
                                if (editorFragment != null) {
                                    editorFragment.onExportCompleted()
                                }
                            }
                        }
                    }
                    is ExportError -> {
                        activity.viewState = idleState
                        // The parent view is cast to FrameLayout to show a snackbar with the
                        // error's message resource.
                        val parentView = activity.binding.welveFenParentView as FrameLayout
                        parentView.showTintedSnackbar(result.error.messageResId)
                        // Error, Stopped and Idle all return the view state to idle, and they
                        // clear the editor's exporting flag only if progress was showing just
                        // before.
                        if (viewState is ViewStateProgress && editorFragment != null) {
                            editorFragment.setExporting(false)
                        }
                    }
                    is Stopped -> {
                        activity.viewState = idleState
                        if (viewState is ViewStateProgress && editorFragment != null) {
                            editorFragment.setExporting(false)
                        }
                    }
                    is Idle -> {
                        activity.viewState = idleState
                        if (viewState is ViewStateProgress && editorFragment != null) {
                            editorFragment.setExporting(false)
                        }
                    }
                }
                // The result is stored only after all branches run, so the exportSettings check under
                // ExportProgress compares against the previous emission. That means
                // onExportStarted fires once, on the first progress value after any other state.
                activity.exportSettings = result
            }
            // Kind 7 applies the camera picture-in-picture layout: with video recording enabled it
            // takes the first checked entry's resolved layout, and otherwise it uses
            // PipLayout.DEFAULT.
            7 -> {
                val cameraViewModel = target as CameraViewModel
                val items = value as List<CheckableData<*>>
                val videoRecordingEnabled = cameraViewModel.isVideoRecordingEnabled()
                val managerProvider = cameraViewModel.sdkManagerProvider
                if (videoRecordingEnabled) {
                    val checkedItem = items.firstOrNull { it.checked }
                    // If no item is checked, or the checked item has null data, the layout is left
                    // as it was.
                    if (checkedItem != null) {
                        val entry = checkedItem.data as CameraEffectEntry?
                        if (entry != null) {
                            val pipLayout = entry.resolvePipLayout()
                            val cameraManager = managerProvider.get()
                            // The layout is stored on the camera manager first, and the message
                            // below reads it back, so the sink receives the value just stored.
                            cameraManager.x = pipLayout
                            val sink = cameraManager.c()
                            // A message is sent only when c() returns a non-null sink; the sink is
                            // cast to RenderHandler and the layout travels as the message object,
                            // handled later on that handler's thread.
                            if (sink != null) {
                                val layout = cameraManager.x
                                val handler: Handler = sink as com.fenriro.android.sdk.camera.RenderHandler
                                handler.sendMessage(handler.obtainMessage(23, layout))
                            }
                        }
                    }
                } else {
                    val cameraManager = managerProvider.get()
                    cameraManager.x = PipLayout.DEFAULT
                    val sink = cameraManager.c()
                    if (sink != null) {
                        val layout = cameraManager.x
                        val handler: Handler = sink as com.fenriro.android.sdk.camera.RenderHandler
                        handler.sendMessage(handler.obtainMessage(23, layout))
                    }
                }
            }
            // Kind 8 passes the value to a Consumer; both casts name the same Consumer type under
            // two aliases.
            8 -> {
                ((target as Consumer<Any?>) as ConsumerHolder<Any?>).accept(value)
            }
            // Kind 9 fills the edit-track dialog from the emitted music effect, and a null effect
            // is ignored.
            9 -> {
                val fragment = target as EditTrackDialogFragment
                val effect = value as EditorMusicEffect?
                if (effect != null) {
                    fragment.binding.trackNameView.setText(com.google.android.gms.internal.auth.n_2.k(effect))
                    // This block runs only while trimmerContainer.e is false; it sets e to true
                    // after applying positions, so later emissions skip it while e stays true.
                    if (!fragment.binding.trimmerContainer.e) {
                        val startOnSourceMs = effect.startOnSourceMs
                        // The end on source is the start plus the normal-speed duration. Example:
                        // start 5000 and duration 10000 give 15000, and with sourceDurationMs
                        // 20000 the range becomes 0.25 to 0.75.
                        val endOnSourceMs = effect.normalSpeedEffectDurationMs + startOnSourceMs
                        val trimmerContainer = fragment.binding.trimmerContainer
                        val viewModel = fragment.viewModel
                        val selectedEffect = viewModel.selectedEffect.value as EditorMusicEffect?
                        var minRangeRatio = 0.0f
                        if (selectedEffect != null) {
                            // The trimmed range may not be shorter than 100 ms
                            if (100L < selectedEffect.sourceDurationMs) {
                                minRangeRatio = 100L.toFloat() / selectedEffect.sourceDurationMs
                            }
                        }
                        // The range ratios use the emitted effect's source duration, while
                        // minRangeRatio uses the view model's selected effect.
                        val rangeStart = startOnSourceMs.toFloat() / effect.sourceDurationMs
                        val rangeEnd = endOnSourceMs.toFloat() / effect.sourceDurationMs
                        val range = Range(rangeStart, rangeEnd)
                        val trimmerBinding = trimmerContainer.d
                        // Trim positions are applied directly only on a laid-out view; otherwise
                        // the same ratio and range go to a TrimLayoutListener registered for
                        // layout changes, and e is not set here.
                        if (trimmerContainer.isLaidOut && !trimmerContainer.isLayoutRequested) {
                            (trimmerBinding.trimmerView as MediaTrimmerView).setMinRangeRatio(minRangeRatio)
                            (trimmerBinding.trimmerView as MediaTrimmerView).setTrimPositionsRatio(range)
                            trimmerContainer.e = true
                        } else {
                            trimmerContainer.addOnLayoutChangeListener(
                                TrimLayoutListener(trimmerContainer, minRangeRatio, range)
                            )
                        }
                    }
                    val previousEffect = fragment.effect
                    // The player is only reloaded when the track or its equalizer changed
                    val sameTrack = previousEffect?.playUri == effect.playUri &&
                        previousEffect?.equalizerEffect?.filterGraph == effect.equalizerEffect?.filterGraph
                    // When the track changed, a playing player is paused, then released, loaded
                    // with the new source from the application context, and started.
                    if (!sameTrack) {
                        val viewModel = fragment.viewModel
                        val musicPlayer = viewModel.editMusicPlayer
                        if (musicPlayer.player?.isPlaying() == true) {
                            musicPlayer.pause()
                        }
                        musicPlayer.release()
                        val applicationContext = fragment.requireContext().applicationContext
                        musicPlayer.setSource(applicationContext, effect)
                        if (fragment.binding.trimmerContainer.trimmerEnabled) {
                            musicPlayer.applyTrimRange(fragment.binding.trimmerContainer.rangePositionsProgress)
                            // Progress is treated as a percentage of the source duration: 40 with
                            // sourceDurationMs 20000 seeks to 40 * 20000 / 100 = 8000 ms.
                            val progress = MathUtils.roundToInt(fragment.binding.trimmerContainer.playerPositionProgress)
                            musicPlayer.player?.seekTo(progress * musicPlayer.sourceDurationMs / 100)
                        }
                        musicPlayer.play()
                    }
                    // When wave data is present it goes into the wave view with the start time
                    // reset to 0, and the redraw task is removed before being posted again, so
                    // only one copy of it is queued.
                    if (effect.waveData != null) {
                        val trimmerContainer = fragment.binding.trimmerContainer
                        val waveData = effect.waveData
                        val sourceDurationMs = effect.sourceDurationMs
                        val waveView = trimmerContainer.d.waveView as SoundWaveView
                        waveView.N = waveData
                        waveView.w = sourceDurationMs
                        waveView.totalDurationMs = sourceDurationMs
                        waveView.startTimeMs = 0L
                        val redrawTask = waveView.f0
                        waveView.removeCallbacks(redrawTask)
                        waveView.post(redrawTask)
                        // Voice effects get a different container background resource from every
                        // other music type.
                        val backgroundRes = when (effect.type) {
                            MusicEffectType.VOICE -> 2131231034
                            else -> 2131231033
                        }
                        fragment.binding.trimmerContainer.setCustomBackground(backgroundRes)
                    }
                    // The effect is stored last, so the sameTrack check above compares against the
                    // effect from the previous emission.
                    fragment.effect = effect
                }
            }
            // Kind 10 repeats the caption tracking of kind 5 for the effect editor with an Int
            // position, but it reads the previous segment through value, logs each change and
            // publishes it with postValue.
            10 -> {
                val editorViewModel = target as EffectEditorViewModel
                val intValue = value as Int
                val selectedCaption = editorViewModel.selectedCaption
                val playableSegment = editorViewModel.playableSegment
                if (selectedCaption == null) {
                    val checkableCaptions = editorViewModel.checkableCaptions
                    val captions = (checkableCaptions.d() as List<CheckableData<*>>?) ?: emptyList()
                    val newPosition: CaptionPosition? = if (captions.isEmpty()) {
                        null
                    } else if (intValue == 0) {
                        CaptionPosition(0, false)
                    } else {
                        var found: CaptionPosition? = null
                        var index = 0
                        for (item in captions) {
                            val caption = item.data as Caption
                            if (caption.startTime <= intValue.toLong() && caption.endTime >= intValue.toLong()) {
                                val firstItem =
                                    ((checkableCaptions.value as List<*>?)?.firstOrNull()) as CheckableData<*>?
                                found = CaptionPosition(index, !(firstItem?.checked ?: false))
                                break
                            }
                            index++
                        }
                        found
                    }
                    val previousPosition = playableSegment.value as CaptionPosition?
                    if (newPosition != null && previousPosition != newPosition) {
                        val message =
                            "Playable segment is changed: position = $intValue ms, new = $newPosition, previous = $previousPosition"
                        Log.d("CaptionsProcessor", message)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CaptionsProcessor", message)
                        }
                        playableSegment.postValue(newPosition)
                    }
                } else {
                    // A selected caption is handled as in kind 5, with setPlayCaptions in place of
                    // setPlaying.
                    val endTime = selectedCaption.endTime.toInt()
                    if (intValue == endTime) {
                        editorViewModel.setPlayCaptions(false)
                    }
                    if (intValue > endTime) {
                        editorViewModel.setPlayCaptions(false)
                        editorViewModel.seekToCaption(endTime)
                    }
                }
            }
            // Kind 11 resizes the trimmer's video for the first checked aspect setting; no checked
            // item, null data or a null video player leaves the size unchanged.
            11 -> {
                val trimmerViewModel = target as VideoTrimmerViewModel
                val items = value as List<CheckableData<*>>
                val checkedItem = items.firstOrNull { it.checked }
                if (checkedItem != null) {
                    val aspectSettings = checkedItem.data as AspectSettings?
                    if (aspectSettings != null) {
                        val aspectRatioSource = trimmerViewModel.mediaResolutionProvider.settings.aspectRatioSource
                        // The size is resolved from both the source aspect ratio setting and the
                        // chosen aspect ratio.
                        val size = trimmerViewModel.mediaSizeResolver.resolve(aspectRatioSource, aspectSettings.aspectRatio)
                        trimmerViewModel.videoPlayer?.setVideoSize(size)
                    }
                }
            }
            else -> {
                // Every other kind treats target as a MaskEffectsViewModel used through its
                // EffectListManager type: Success passes the effect list on, ErrorResult reports
                // the failure, and any other result type does nothing.
                val effectList: EffectListManager = target as MaskEffectsViewModel
                when (val result = value as BaseResult) {
                    is Success<*> -> {
                        effectList.setEffects(result.data as List<ArEffect>)
                    }
                    is ErrorResult -> {
                        effectList.onEffectsLoadFailed()
                    }
                }
            }
        }
    }
}
