/*
 * Routes events from the editor timeline (thumbnail sizing, transition and effect previews, accept
 * and cancel, trims, drag-and-drop reordering, selection, seeking) into the EditorV2Fragment's
 * view model and its effects manager. A preview from onEffectSelected(effect, timelineEffect)
 * swaps the manager's selected effect and plays the affected range. onEffectSelectionChanged then
 * either commits that selection, by cloning it into the effect list and pushing a HistoryEntry, or
 * rolls it back. Both steps work on the same state: the manager's selected effect and effect list,
 * the view model's current edit action, and its history stack. Accept and cancel act on whatever
 * the preview left selected.
 */
package app.videoeditor

import android.net.Uri
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import analytics2.EffectType
import app.captions2.EditorTool
import app.captions2.TimelineUtils.createTimedEffect
import app.dispatch2.hasAllPermissions
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.mediaPermissionsExtended
import app.editor5.ThumbParams
import app.editor5.VideoPlaylist
import app.effects.model.AddAudioButtonEffect
import app.images.ImageHeaderUtils
import app.media3.CheckableData
import timeline.TimelineAction
import app.track.Dimensions
import app.track.VideoRecordRange
import app.util3.compactTimelineIndices
import logging.describe
import app.util3.EffectUtils.mapErrorCode
import app.util3.resetTiming
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.AspectRatioProvider
import editor.effects.EditorSnapshot
import editor.effects.HistoryEntry
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import transitions.NoTransitionProvider
import transition.TransitionData

/**
 * The only field is the fragment reference. Every override reaches its state through that fragment
 * or its viewModel, so this object keeps nothing of its own between calls.
 */
class EditorTimelineCallbacks(val fragment: EditorV2Fragment) : EditorEventListener, ActionCallback {

    override val isEditable: Boolean
        get() = true

    override val updateDelayMs: Long
        get() = 500L

    /**
     * The player position and the video list are both read before the config check. So when a
     * rebuild happens, updateThumbs starts from the position the player is at right now.
     */
    override fun setThumbParams(thumbParams: ThumbParams) {
        with(fragment.viewModel) {
            val helper = thumbsHelper
            val videos = getVideos()
            val position = videoPlayerHelper.positionFlow.value.toLong()
            // Thumbnails are rebuilt only when this config differs from the current one or no
            // thumb thread exists; otherwise takeIf yields null and nothing changes. The count is
            // scaled, so a count of 60 at scale 2.0 gives 120.
            val config = ThumbConfig(
                thumbParams.width,
                thumbParams.height,
                (thumbParams.count * thumbParams.scale).toInt(),
                helper.editorConfig.thumbQuality,
                false
            ).takeIf { (it != helper.thumbConfig) || (helper.thumbThread == null) }
            if (config != null) {
                // Speed and config are stored on the helper before updateThumbs runs with the
                // position and videos captured above.
                helper.speed = thumbParams.scale
                helper.thumbConfig = config
                helper.updateThumbs(position, videos)
            }
        }
    }

    /**
     * Recomputed on every read from AspectRatioProvider.createAspectRatio(). The body uses nothing
     * from the fragment receiver.
     */
    override val aspectRatio: Float get() = with(fragment) {
        val params = AspectRatioProvider.createAspectRatio()
        return@with params.ratio.aspect.toFloat()
    }

    /**
     * This is the duration from the view model's editorConfig. It is separate from
     * getTotalDurationMs, which asks the playlist, and from timelineDurationMs, which
     * setTimelineDuration writes.
     */
    override val durationMs: Long get() = with(fragment) {
        return@with viewModel.editorConfig.durationMs
    }

    override fun onTransitionClick(data: TransitionData) {
        with(fragment) {
            // Opens the transitions tool with the clicked transition passed along, so the tool
            // starts on that slot.
            viewModel.openTool(
                tool = EditorTool.TRANSITIONS,
                transition = data
            )
        }
    }

    override fun onDownloadRequested(checkableEffect: CheckableEffect) {
        with(fragment.viewModel) {
            // Launches on viewModelScope, so the download coroutine is cancelled when the view
            // model is cleared. EmptyCoroutineContext adds nothing, so the scope's own context
            // applies.
            viewModelScope.launch(
                context = EmptyCoroutineContext,
                block = DownloadEffectCoroutine(
                    context = null,
                    viewModel = this@with,
                    data = checkableEffect
                )
            )
        }
    }

    /**
     * Applies a chosen transition to every transition slot of the timeline playlist. It acts only
     * for typeId 2007, the id that onEffectSelectionChanged tracks as TRANSITION. Any other type
     * returns without changes.
     */
    override fun onEffectApplied(effect: Effect2) {
        val provider = effect.provider
        if (effect.typeId == 2007) {
            val isNone = provider is NoTransitionProvider
            // The enabled flag is set before the playlist is checked. It therefore changes even
            // when there are no transitions to fill.
            fragment.binding.timelineView.setTransitionsEnabled(!isNone)
            with(fragment.viewModel) {
                val manager = effectsManager
                // A null mediator value gives null transitions, which falls through to the warning
                // below.
                val transitions = (timelinePlaylistMediator.value as VideoPlaylist?)?.transitions
                if (!transitions.isNullOrEmpty()) {
                    trackEvent("editor_v2", EffectType.TRANSITION)
                    // Every existing transition is cleared before the new ones are built, so a
                    // NoTransitionProvider leaves the playlist with no transitions and pushes no
                    // history entry.
                    manager.clearTransitions()
                    if (!isNone) {
                        val applied = ArrayList<Pair<TransitionData, VisualTimedEffect>>()
                        for (data in transitions) {
                            // Each TransitionData is changed in place to carry the new effect uri.
                            // This happens even when building its params then fails.
                            data.effectUri = effect.effectUri
                            // The offset is 0 and the video is the one owning this transition. A
                            // null result posts genericErrorMessage and skips only this slot. For
                            // example, with three slots where the middle one fails, two pairs are
                            // built and one error event is posted.
                            val params = timelineManager.createPlayRangeParams(
                                effect, 0L, timelineManager.findVideoByTransition(data), null
                            )
                            if (params == null) {
                                errorEvent.value = genericErrorMessage
                                continue
                            }
                            // A null transition effect is dropped without any error event.
                            val timedEffect = manager.createTransitionEffect(effect, params, videoSize())
                            if (timedEffect != null) {
                                applied.add(Pair(data, timedEffect))
                            }
                        }
                        // When nothing was built, the clear above still stands. Only a warning is
                        // logged and no history entry is pushed.
                        if (applied.isEmpty()) {
                            Log.w("VEV2VM", "Cannot add undo transitions: empty!")
                            if (LogConfig.logger != null) {
                                SdkLog.log("VEV2VM", "Cannot add undo transitions: empty!")
                            }
                        } else {
                            // The snapshot holds every slot paired with its new effect. The undo
                            // and redo actions are codes 2 and 4 on this view model.
                            pushAction(
                                HistoryEntry(
                                    EditorSnapshot(transitionEffects = applied),
                                    UndoRedoAction(this, 2),
                                    UndoRedoAction(this, 4)
                                )
                            )
                        }
                    }
                    // The non-empty path resets the view state and returns. The warning below is
                    // therefore logged only for null or empty transitions.
                    resetViewState()
                    return
                }
                Log.w("VEV2VM", "Cannot apply transition to all: empty transitions!")
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2VM", "Cannot apply transition to all: empty transitions!")
                }
            }
        }
    }

    override fun onRangeSelected(range: VideoRecordRange?) = with(fragment) {
        // Timeline range taps are ignored while the volume, effects or drag-drop sheet is showing.
        if (!isVolumeSheetShown() && !isEffectsSheetShown() && !isDragDropSheetShown()) {
            viewModel.handleVideoTimelineSelection(range)
        }
    }

    /**
     * Previews an effect. It picks a start time, replaces a matching selected effect, builds a
     * timed effect for the type, and plays the resulting range. Committing or discarding the
     * preview is left to onEffectSelectionChanged.
     */
    override fun onEffectSelected(effect: Effect2, timelineEffect: TimelineEffect?) {
        with(fragment) {
            val viewModel = viewModel
            // transitionData is non-null only while the current edit action is
            // AddTransitionAction. Its uri follows the previewed effect.
            val transitionData = (viewModel.currentEditAction() as? AddTransitionAction)?.data
            transitionData?.effectUri = effect.effectUri
            // Resolve position: timeline effect position has more priority
            val startOnTimelineMs = timelineEffect?.startOnTimelineMs ?: when (val action = viewModel.currentEditAction()) {
                is EditTrimAction -> action.videoRangeMs
                is EditTimelineAction -> action.videoRangeMs
                is EditSpeedAction -> action.videoRangeMs
                is AddTransitionAction -> action.playerPositionMs
                else -> viewModel.currentPosition
            }
            // Example: with timelineEffect null and an EditTrimAction in progress, the trim
            // action's videoRangeMs becomes the start that is passed here.
            val playlistManager = viewModel.timelineManager
            val video = playlistManager.findVideoByTransition(transitionData)
            val params = playlistManager.createPlayRangeParams(effect, startOnTimelineMs, video, timelineEffect)
            val provider = effect.provider
            val type = effect.typeId
            val uri = effect.effectUri
            if (params != null) {
                val manager = viewModel.effectsManager
                val aspect = viewModel.videoSize()
                // selected is reassigned to null below when it is not replaced. After that it
                // names only an effect that this call removed.
                var selected = manager.getSelectedEffect()
                // selectedData is null when the selection is not a VisualTimedEffect. In that case
                // isSameType is true only if mapErrorCode(type) is also null.
                val selectedData = (selected as? VisualTimedEffect)?.drawable as EffectRendererFactory?
                val isSameType = (selectedData?.type == mapErrorCode(type))
                // && binds tighter than ||. The selection is removed when it is of the same type
                // as a different effect than the one being edited, or when the new uri is empty.
                // Example: previewing a second effect of the same type with no timelineEffect
                // compares a uuid with null, which is unequal, so the old one is removed.
                if (selected != null &&
                    (isSameType && (selected as VisualTimedEffect).stableUuid != timelineEffect?.stableUuid || ImageHeaderUtils.isEmpty(uri))
                ) {
                    manager.removeEffectFromLists(selected.stableUuid.uuid)
                } else {
                    selected = null
                }
                val message = "Play effect = ${effect.title}, params = $params, sameType = $isSameType"
                val previewUri = effect.previewUri
                Log.d("VEV2EffectsManager", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2EffectsManager", message)
                }
                // Every branch except 2002 notifies the manager before the emptiness or provider
                // check. That notification happens even when the branch then yields null. Type ids
                // outside the five listed always give null.
                val checkableEffect = when (type) {
                    1000 -> {
                        manager.notifyColorEffectsChanged(uri)
                        if (!ImageHeaderUtils.isEmpty(uri)) {
                            createTimedEffect(effect, params, aspect, timelineEffect)
                        } else {
                            null
                        }
                    }
                    1001 -> {
                        manager.onUriSelected(uri)
                        if (!ImageHeaderUtils.isEmpty(uri)) {
                            createTimedEffect(effect, params, aspect, timelineEffect)
                        } else {
                            null
                        }
                    }
                    2001 -> {
                        // A null previewUri is passed to the manager as Uri.EMPTY. The check below
                        // tests previewUri itself.
                        manager.addAudioFromUriWithEffect(previewUri ?: Uri.EMPTY)
                        if (!ImageHeaderUtils.isEmpty(previewUri)) {
                            createTimedEffect(effect, params, aspect, timelineEffect)
                        } else {
                            null
                        }
                    }
                    2002 -> {
                        if (provider != null) {
                            createTimedEffect(effect, params, aspect, timelineEffect)
                        } else {
                            null
                        }
                    }
                    2007 -> {
                        manager.addAudioFromUri(uri)
                        if (provider != null) {
                            createTimedEffect(effect, params, aspect, timelineEffect)
                        } else {
                            null
                        }
                    }
                    else -> null
                }
                // With no effect to show, the selection is cleared. The effect list is then set
                // again without the uuid of any effect replaced above.
                if (checkableEffect == null) {
                    Log.d("VEV2EffectsManager", "Cannot play effect: None or Normal")
                    if (LogConfig.logger != null) {
                        SdkLog.log("VEV2EffectsManager", "Cannot play effect: None or Normal")
                    }
                    val normalEffects = manager.listEffects(true)
                        .filter { it.stableUuid.uuid != selected?.stableUuid?.uuid }
                    manager.selectEffect(null, true)
                    manager.setEffects(normalEffects, false)
                } else {
                    // The new effect is selected first and then added, together with the one it
                    // replaced, or with null when nothing was removed.
                    manager.selectEffect(checkableEffect, true)
                    manager.addCheckableEffect(checkableEffect, selected)
                }
            }
            // Playback runs from the params whichever branch above was taken. A null params
            // instead reports an error chosen by type.
            if (params != null) {
                // Play video from the specified position
                val videoPlayer = viewModel.videoPlayerHelper
                videoPlayer.playRange(params.playbackStartMs, params.playbackEndMs, false)
            } else {
                // Type 1000 reports audioErrorMessage and 1001 reports limitErrorMessage. Every
                // other type reports genericErrorMessage.
                val errorMessage = when (type) {
                    1000 -> viewModel.audioErrorMessage
                    1001 -> viewModel.limitErrorMessage
                    else -> viewModel.genericErrorMessage
                }
                viewModel.errorEvent.value = errorMessage
            }
            // Notify parent when app select item to sync internal state
            (viewModel.currentEditAction() as? AddTransitionAction)?.let {
                // Runs on both paths so the helper stays in sync even when params were null; the
                // flag is false only for NoTransitionProvider.
                panelBinding?.setTransitionSelected(it.data, provider !is NoTransitionProvider)
            }
        }
    }

    /**
     * Ends a preview. When accepted, it commits the selected effect and records undo. Otherwise it
     * restores previousEffect or drops the preview, then moves the view state back.
     */
    override fun onEffectSelectionChanged(
        accepted: Boolean,
        previousSelectedEffect: Effect2,
        previousEffect: TimelineEffect?
    ) {
        if (accepted) with(fragment.viewModel) {
            val state = screenState
            // Only these six ids are tracked. 2010 is tracked here but gets no view state below.
            val eventType = when (previousSelectedEffect.typeId) {
                1000 -> EffectType.COLOR
                1001 -> EffectType.MASK
                2001 -> EffectType.VISUAL
                2002 -> EffectType.SPEED
                2007 -> EffectType.TRANSITION
                2010 -> EffectType.PIXELATION
                else -> null
            }
            if (eventType != null) {
                trackEvent("editor_v2", eventType)
            }
            val effectsManager = effectsManager
            val selected = effectsManager.getSelectedEffect()
            val appliedEffect: VisualTimedEffect?
            if ((selected != null) && (selected.uuid != previousEffect?.uuid)) {
                // Replace previous effect with new one
                if ((previousEffect != null) && (previousEffect.stableUuid != selected.stableUuid)) {
                    effectsManager.removeEffectFromLists(previousEffect.stableUuid.uuid)
                }
                val message = "applyEffect = ${selected.describe()}"
                Log.d("VEV2EffectsManager", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2EffectsManager", message)
                }
                if (selected is VisualTimedEffect) {
                    val factory = selected.drawable as EffectRendererFactory
                    // The clone is filled through the extension getters at the end of the file.
                    // For example, dimensions becomes Dimensions(startWindow, startTime) and
                    // opacity becomes endTotal. addToDownloadList is false only when the renderer
                    // factory's type is 8.
                    val cloned = VisualTimedEffect(
                        /*drawable = */factory,
                        /*dimensions = */Dimensions(selected.width, selected.height),
                        /*order = */selected.order,
                        /*sourceDimensions = */Dimensions(selected.sourceWidth, selected.sourceHeight),
                        /*opacity = */selected.opacity,
                        /*timelineSlot = */selected.timelineSlot,
                        /*uri = */selected.uri,
                        /*name = */selected.name2,
                        /*addToDownloadList = */(factory.type != 8),
                        /*stableUuid = */selected.stableUuid
                    )
                    effectsManager.addPlaybackEffect(cloned, true)
                    // Update accepted timed collection with the same position of effects
                    val effects = effectsManager.listEffects(true)
                        .filter { it.stableUuid != previousEffect?.stableUuid }
                        .toMutableList()
                    // Replacing at the found index keeps the effect at its original position in
                    // the list. When the index is missing, only a warning is logged, but the clone
                    // is still selected and recorded below.
                    val index = effects.indexOfFirst { it.stableUuid == cloned.stableUuid }
                    if (index >= 0) {
                        effects[index] = cloned
                        effectsManager.setEffects(effects, true)
                    } else {
                        val message2 = "Cannot apply effect = ${cloned.describe()}: missing in the list"
                        Log.w("VEV2EffectsManager", message2)
                        if (LogConfig.logger != null) {
                            SdkLog.log("VEV2EffectsManager", message2)
                        }
                    }
                    appliedEffect = cloned
                } else {
                    appliedEffect = null
                }
                // Update visual selection
                effectsManager.selectEffect(appliedEffect, true)
            } else {
                appliedEffect = null
            }
            if (appliedEffect != null) {
                // Redo stores a copy with its timing reset. Undo stores previousEffect, which may
                // be null. Action codes 7 and 8 are used.
                val data = appliedEffect.resetTiming()
                val addTransition = currentEditAction() as? AddTransitionAction
                val snapshot = EditorSnapshot(
                    undoEffect = previousEffect,
                    redoEffect = data,
                    transitionData = addTransition?.data
                )
                val undo = UndoRedoAction(this, 7)
                val redo = UndoRedoAction(this, 8)
                pushAction(HistoryEntry(snapshot, undo, redo))
            }
            // An empty effect uri resets the view. Otherwise types 1000, 1001 and 2001 enter their
            // edit action with the applied effect. Type 2002, type 2010 and unknown types leave
            // the state unchanged.
            if (previousSelectedEffect.effectUri == Uri.EMPTY) {
                resetViewState()
            } else {
                when (previousSelectedEffect.typeId) {
                    1000 -> state.setValue(EditColorAction(appliedEffect, false))
                    1001 -> state.setValue(EditMaskAction(appliedEffect, false))
                    2001 -> state.setValue(EditVisualAction(appliedEffect, false))
                    2007 -> resetViewState()
                    else -> Unit
                }
            }
        } else with(fragment.viewModel) {
            val effectsManager = effectsManager
            val selected = effectsManager.getSelectedEffect()
            when {
                (previousEffect != null) && (selected != null) -> {
                    when {
                        // Leave current state: the same effect is selected
                        (previousEffect.uuid == selected.uuid) -> {
                            LogConfig.info("VEV2EffectsManager", "Discard effect: no changes")
                        }
                        // Rollback for visuals effects
                        (previousEffect is VisualTimedEffect) -> {
                            val stableUuid = selected.stableUuid // the selected effect was inserted instead
                            val filtered = effectsManager.listEffects(true)
                                .filter { it.stableUuid != stableUuid }
                            // The inserted effect is left out and the remaining indices are
                            // compacted. previousEffect is re-added for playback. Only effects
                            // with attachToTimeline set are restored. For example, four remaining
                            // effects with one unattached give three.
                            val mutable = compactTimelineIndices(filtered).toMutableList()
                            effectsManager.addPlaybackEffect(previousEffect, true)
                            val hasAttachedEffects = mutable.filter { it.attachToTimeline }
                            effectsManager.setEffects(hasAttachedEffects, true, restore = true)
                            effectsManager.selectEffect(previousEffect, true)
                        }
                        // Warning for the rest
                        else -> {
                            LogConfig.warn("VEV2EffectsManager", "Cannot restore previous effect: unknown type")
                        }
                    }
                }
                // Restore previous effect when nothing is selected
                selected == null -> {
                    // Re-added only if storage does not already hold its uuid, so repeated cancels
                    // do not duplicate it.
                    val checkableEffect = previousEffect as? VisualTimedEffect
                    if (checkableEffect != null) {
                        val uuid = checkableEffect.stableUuid.uuid
                        if (effectsManager.effectsStorage.findEffect(uuid) == null) {
                            effectsManager.addPlaybackEffect(checkableEffect, false)
                            val filtered = effectsManager.getEffectsWithAdditional(listOf(checkableEffect), true)
                            effectsManager.setEffects(filtered, false)
                            effectsManager.selectEffect(checkableEffect, true)
                        }
                    }
                }
                // Remove current selected effect
                else -> {
                    // This branch is reached only with previousEffect null and a selection
                    // present. The preview added an effect with nothing before it, so that effect
                    // is removed.
                    val describe = selected.describe()
                    LogConfig.info("VEV2EffectsManager", "Discard selected = $describe")
                    effectsManager.removeEffect(selected, false, true)
                }
            }
            // After the rollback, range and transition edits return to the default view. Color,
            // visual and mask edits reselect their action's range.
            when (val action = currentEditAction()) {
                // Return previous state
                is EditTimelineAction,
                is EditTrimAction,
                is EditSpeedAction,
                is AddTransitionAction -> resetViewState()
                // Select timeline effect and correct apply current visual state
                is EditColorAction -> effectsManager.selectEffect(action.range, true)
                is EditVisualAction -> effectsManager.selectEffect(action.range, true)
                is EditMaskAction -> effectsManager.selectEffect(action.range, true)
                else -> Unit
            }
        }
    }

    override fun onEffectAdded(effect: TimelineEffect) = Unit
    override fun onEffectRemoved(effect: TimelineEffect) = Unit
    /**
     * The undo value is the selection read before setTiming runs, so it holds the pre-change
     * timing. Redo stores the incoming effect as received, while the view state and setTiming get
     * the copy with timing reset. Action codes 19 and 21 are used.
     */
    override fun onTimelineEffectChanged(effect: TimelineEffect) {
        with(fragment) {
            val viewModel = viewModel
            val data = effect.resetTiming()
            val selected = viewModel.getSelectedEffect()?.resetTiming()
            viewModel.updateViewState(viewModel.mapEffectToState(data), true)
            viewModel.effectsManager.setTiming(data)
            val snapshot = EditorSnapshot(
                undoEffect = selected,
                redoEffect = effect
            )
            val undo = UndoRedoAction(viewModel, 19)
            val redo = UndoRedoAction(viewModel, 21)
            viewModel.pushAction(HistoryEntry(snapshot, undo, redo))
        }
    }

    override fun onActionStarted(
        action: TimelineAction,
        effect: TimelineEffect?
    ) {
        with(fragment) {
            val viewModel = viewModel
            Log.d("VEV2VM", "onTimelineActionStarted")
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2VM", "onTimelineActionStarted")
            }
            // Any active edit is cancelled first. A null effect leaves the current selection as it
            // is.
            viewModel.cancelActiveEdit()
            if (effect != null) {
                val effectsManager = viewModel.effectsManager
                effectsManager.selectEffect(effect, true)
            }
        }
    }

    /**
     * Records the position on the view model, then seeks and pauses the player. toInt keeps the
     * low 32 bits, so positions up to Int.MAX_VALUE milliseconds pass unchanged.
     */
    override fun seekTo(positionMs: Long, updateView: Boolean) {
        with(fragment) {
            viewModel.apply {
                currentPosition = positionMs
                val player = videoPlayerHelper
                player.seekTo(positionMs.toInt())
                player.setPlaying(false, false)
            }
        }
    }

    override fun formatTime(timestamp: Long): String = with(fragment) {
        return com.google.android.gms.internal.auth.i_2.j(viewModel.timelineDurationFormatter, timestamp)
    }

    override fun getTotalDurationMs(): Long = with(fragment) {
        return viewModel.playlistManager.videoPlaylist.totalDurationMs()
    }

    /**
     * The result is 0 when nothing is selected or the selection is not an EditorMusicEffect.
     */
    override fun getMusicSourceDurationMs(): Long = with(fragment) {
        return (viewModel.getSelectedEffect() as? EditorMusicEffect)?.sourceDurationMs ?: 0L
    }

    override fun onNextClicked() {
        with(fragment) {
            // Only a true value proceeds. false or null do nothing.
            if (viewModel.isNextEnabled.value == true) {
                viewModel.cancelActiveEdit()
                val activity = requireActivity()
                // With every permission in mediaPermissionsExtended granted, the gallery opens.
                // Otherwise the activity behind trimmerCallback requests media permissions. A null
                // callback does nothing.
                if (hasAllPermissions(activity, mediaPermissionsExtended)) {
                    openGallery()
                    return
                }
                (trimmerCallback as WelveFenActivity?)?.U()
            }
        }
    }

    override fun onRangeChanged(range: VideoRecordRange) {
        with(fragment.viewModel) {
            // The video is looked up by mediaId across allVideos(). A missing id logs a warning
            // and returns without touching history.
            val selectedVideo = playlistManager.videoPlaylist.allVideos()
                .firstOrNull { it.mediaId == range.mediaId }
            if (selectedVideo == null) {
                Log.w("VEV2VM", "Cannot update video: not found")
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2VM", "Cannot update video: not found")
                }
                return
            }
            // The current caption effects are captured as undo state before the redo action
            // changes the video.
            val snapshot = EditorSnapshot(
                selectedVideo = selectedVideo,
                redoVideos = listOf(range),
                undoCaptionEffects = effectsManager.getCaptionEffects(),
            )
            val redo = UndoRedoAction(this, 13)
            val undo = UndoRedoAction(this, 14)

            // The entry is pushed first, then redo is invoked on the same snapshot. The change is
            // therefore applied through the same path that a later redo uses.
            pushAction(HistoryEntry(snapshot, undo, redo))
            redo.invoke(snapshot)
        }
    }

    override fun onRangeLongClick(range: VideoRecordRange) {
        with(fragment) {
            if (isDragDropSheetShown()) {
                Log.d("VEV2EditorFragment", "Video drag drop bottom sheet is already visible")
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2EditorFragment", "Video drag drop bottom sheet is already visible")
                }
                return
            }
            viewModel.apply {
                cancelActiveEdit()
                resetViewState()
                // Every clip starts unchecked. selectedIndex is -1 when no clip matches the
                // long-clicked mediaId.
                val allVideos = (timelinePlaylistMediator.value as VideoPlaylist?)?.videos ?: emptyList()
                val videoItems = allVideos.map { CheckableData(it, false) }
                val selectedIndex = allVideos.indexOfFirst { it.mediaId == range.mediaId }
                // The items are posted before the sheet exists. The observer further down hands
                // them to it.
                loadingLive.value = ScrollableItems(videoItems, selectedIndex)
            }
            panelBinding?.refresh()
            Log.d("VEV2EditorFragment", "Show video drag drop bottom sheet")
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2EditorFragment", "Show video drag drop bottom sheet")
            }
            val maxHeight = maxSheetHeight()
            // The sheet receives its height limit under the MAX_HEIGHT key.
            val args = bundleOf("MAX_HEIGHT" to maxHeight)
            val bottomSheet = VideoDragDropSheet().apply {
                arguments = args
            }
            // showNow adds the sheet under the VEV2DragDrop tag synchronously, so its dialog
            // exists on the next line.
            bottomSheet.showNow(childFragmentManager, "VEV2DragDrop")
            // showNow has made the dialog; the sheet's own dismiss handling (it leaves the fragment manager) runs first.
            bottomSheet.dialog?.setOnDismissListener { bottomSheet.onDismiss(it); DialogDismissListener(this, 1).onDismiss(it) }
            // The sheet is up before its clips are published to it (the observer below hands them to a shown sheet only).
            childFragmentManager.executePendingTransactions()
            val viewModel = viewModel
            val loadingLive = viewModel.loadingLive
            val owner = viewLifecycleOwner
            val observer = dialogCallback
            loadingLive.observe(owner, observer)
            // From the second opening on, that repeat observe hands nothing on: the sheet, up now, gets the clips here.
            observer.onChanged(loadingLive.value)
        }
    }

    /**
     * Toggles selection. Tapping an effect other than the selected one selects it, clears any
     * video selection and maps it to a view state. Tapping the selected effect again, or passing
     * null, unselects and resets the view. Ignored while the volume sheet is showing.
     */
    override fun onEffectSelected(effect: TimelineEffect?) {
        with(fragment) {
            if (!isVolumeSheetShown()) {
                viewModel.apply {
                    val effectsManager = effectsManager
                    if ((effect != null) && (effectsManager.getSelectedEffect() != effect)) {
                        effectsManager.selectEffect(effect, true)
                        val message = "changeEffectSelection selected = $effect"
                        Log.d("VEV2VM", message)
                        if (LogConfig.logger != null) {
                            SdkLog.log("VEV2VM", message)
                        }
                        selectVideo(null)
                        updateViewState(mapEffectToState(effect), true)
                    } else {
                        effectsManager.selectEffect(null, true)
                        Log.d("VEV2VM", "changeEffectSelection unselect")
                        if (LogConfig.logger != null) {
                            SdkLog.log("VEV2VM", "changeEffectSelection unselect")
                        }
                        resetViewState()
                    }
                    // Launch audio gallery when user has clicked audio header
                    if (effect is AddAudioButtonEffect) {
                        if (isToolActive(EditorTool.MUSIC)) {
                            requestTrack(false)
                        } else {
                            showTextEdit(null)
                            val view = binding.videoEditingParentView
                            val text = getString(app.feature2.R.string.ve_audio_cannot_create_error)
                            makeTintedSnackbar(view, text)
                        }
                    }
                }
            }
        }
    }

    override fun setTimelineDuration(durationMs: Long) {
        with(fragment) {
            val viewModel = viewModel
            val message = "setTimelineDuration = $durationMs ms"
            Log.d("VEV2VM", message)
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2VM", message)
            }
            // Stored separately from editorConfig.durationMs, which the durationMs property
            // returns.
            viewModel.timelineDurationMs = durationMs
        }
    }

    override fun onOutsideClick() {
        with(fragment) {
            Log.d("VEV2EditorFragment", "onOutsideClick")
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2EditorFragment", "onOutsideClick")
            }
            // Any click outside the timeline items returns the editor to its default view state.
            viewModel.resetViewState()
        }
    }

    /**
     * Idle, effect added and effect removed events are ignored.
     */
    override fun onIdle() = Unit
}

// The time bounds of a visual effect that its copy is built from: the start and end bundles
// (window, time within it) and totals, as this file names them.
private val VisualTimedEffect.width: Int get() = startWindow
private val VisualTimedEffect.height: Int get() = startTime
private val VisualTimedEffect.order: Int get() = startTotal
private val VisualTimedEffect.sourceWidth: Int get() = endWindow
private val VisualTimedEffect.sourceHeight: Int get() = endTime
private val VisualTimedEffect.opacity: Int get() = endTotal
/**
 * Used for the clone's name slot, returning the effect's own name unchanged.
 */
private val VisualTimedEffect.name2: String get() = name

/** Whether every one of [permissions] is granted. */
private fun hasAllPermissions(context: android.content.Context, permissions: Array<String>) =
    context.hasAllPermissions(permissions)

/** Asks for the media permissions (U: the activity's shortened name). */
private fun WelveFenActivity.U() = requestMediaPermissions()
