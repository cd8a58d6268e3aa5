package app.videoeditor

import alert.dialog.AlertDialogHelper
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Size
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.aspects.data.AspectsProvider
import app.captions2.EditorTool
import app.captions2.ExportHelper
import app.captions2.PlayerStateHelper
import app.captions2.ThumbHelper
import app.captions2.VideoTimelineManager
import app.captions2.VoiceRecorderHelper
import app.editor.session.SessionHelper
import app.editor5.EditorConfig
import app.editor5.VideoPlaylist
import app.gallery.host.ActionItem
import app.gallery.host.PopupWindowFactory
import app.hardware.HardwareClassSource
import app.license.License
import app.media3.DurationFormatter
import app.media3.TrackDataValidator
import app.track.ResolutionCalculator
import app.track.VideoRecordRange
import app.welvefen.ViewState
import app.welvefen.ViewStateIdle
import captions3.CaptionsProcessor
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.AspectRatioProvider
import editor.effects.CaptionsEffectsRepository
import editor.effects.DurationStatus
import editor.effects.EditorSnapshot
import editor.effects.EditorTimeline
import editor.effects.EffectRangeAnalyzer
import editor.effects.UndoRedoAction
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import host.EditorMusicTrackDataProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import player.playerHelper
import session.effects.EditorSessionProvider
import transition.TransitionData

/**
 * State of the editor V2 screen: the session's effects, playback, the selected tool, captions,
 * undo and redo, and export. The dependency definitions create it with these arguments, in this
 * order.
 */
class EditorV2ViewModel internal constructor(
    val context: Context,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
    val confirmationDialogProvider: AlertDialogHelper,
    val editorConfig: EditorConfig,
    val aspectRatioProvider: AspectRatioProvider,
    val aspectsProvider: AspectsProvider,
    val timelineDurationFormatter: DurationFormatter,
    val videoPlayerHelper: PlayerStateHelper,
    val mediaDataProvider: EditorMusicTrackDataProvider,
    val exportHelper: ExportHelper,
    val thumbHelper: ThumbHelper,
    val timelineManager: VideoTimelineManager,
    val trackProvider: EditorMusicTrackDataProvider,
    val trackValidator: TrackDataValidator,
    val processor: CaptionsProcessor,
    val sessionHelper: SessionHelper,
    val voiceRecorderHelper: VoiceRecorderHelper,
    val effectRangeAnalyzer: EffectRangeAnalyzer,
    val drawerBrowserDefaultExtras: Bundle,
    val effectsManager: VideoEffectsManager,
    val undoRedoManager: UndoRedoManager,
    internal val captionsRepository: CaptionsEffectsRepository,
    val popupWindowFactory: PopupWindowFactory,
    val editorSessionProvider: EditorSessionProvider,
) : ViewModel() {

    // Names under which the screen's callers read the constructor's objects.
    val galleryProvider get() = mediaDataProvider
    val config get() = editorConfig
    val dialogManager get() = confirmationDialogProvider
    val captionsProcess get() = processor
    val videoTimelineManager get() = timelineManager
    val deleteAllCaptions get() = timelineManager
    val playlistEditor get() = timelineManager
    /** The session store the screen restores from and saves to: the session helper (a SessionEditor). */
    val sessionStore: Any get() = sessionHelper
    internal val repository get() = captionsRepository
    val player get() = videoPlayerHelper
    /** The volume sheet's starting values for the clips. */
    val volumeHelper get() = VideoVolumeHelper(effectsManager)

    init {
        // The timeline's player plays the clips through this view model's player helper.
        timelineManager.playerHelper = videoPlayerHelper
    }
    /** The checkable effects the effects sheet shows; null closes them. */
    val checkableEffect get() = effectsManager.checkableEffectsLiveData

    // What the screen observes.
    /** The screen's state: the editor opens on its plain timeline (DEFAULT, whose panels show the tool row). */
    val screenState = MutableLiveData<Any?>(PreviewState.DEFAULT)
    /** The preview's viewport on the screen (the pipette and the effect boards line up with it). */
    val editorState = MutableLiveData<app.captions2.PlayerViewPortParams>()
    /** The preview's state: DEFAULT, or the effect or screen that is open over it. */
    val editorStateLive = MutableLiveData<Any>(PreviewState.DEFAULT)
    val playbackCommand = MutableLiveData<Any?>()
    val selectedVideo = MutableLiveData<VideoRecordRange?>()
    /** Whether the player plays (the play button's icon). */
    val thumbnails get() = videoPlayerHelper.playingState
    /**
     * The timeline's clips and transitions; the screen's view clears it as it goes. Each change of the playlist (a trim,
     * a reorder, an undo) reaches the preview player and the saved session before the timeline (see [onPlaylistChanged]).
     */
    val timelineData = androidx.lifecycle.MediatorLiveData<VideoPlaylist?>().apply {
        addSource(timelineManager.shareManager.playlistLiveData) { onPlaylistChanged(it) }
    }
    /** The player's position in ms, which the timeline and the effects board follow. */
    val loadingState get() = videoPlayerHelper.playbackProgress
    /** The drag-drop sheet's clips in their order (ScrollableItems, read back as the reorder state). */
    val loadingLive = MutableLiveData<Data?>()
    /** Whether the timeline's playhead is shown activated: while it stands inside the selected clip, as the trimmer's does. */
    val effectsList = androidx.lifecycle.MediatorLiveData<Boolean>().apply {
        addSource(selectedVideo) { publishPlayhead() }
        addSource(loadingState) { publishPlayhead() }
    }
    val trackDuration = MutableLiveData<DurationStatus>()
    /** The main menu's items: the tools offered on this screen, the selected one checked (see [publishTools]). */
    val audioState = MutableLiveData<List<app.media3.CheckableData<EditorTool>>?>()
    /**
     * The session's effects as the timeline and the effects board show them: again each time the effects manager
     * publishes its effects (a drawing, a sticker... posted to it).
     */
    val captionsState = androidx.lifecycle.MediatorLiveData<EditorTimeline?>().apply {
        addSource(effectsManager.effectsLiveData) { effectsLive() }
    }
    /** The sticker panel's actions (the stickers list binds them). */
    val stickerActions = MutableLiveData<Any?>()
    /** The captions panel's actions while a caption is selected (the captions list binds them). */
    val captionActions = MutableLiveData<List<Any>?>()
    val exportState get() = exportHelper.resultLiveData
    val playerState get() = videoPlayerHelper.playingState
    val textState = MutableLiveData<Any?>()
    val undoRedoState = MutableLiveData<Pair<Boolean, Boolean>>(false to false)
    val messageEvent = MutableLiveData<Any?>()
    val errorEvent get() = messageEvent
    /** The thumbs of the clips, once each, for the timeline. */
    val seekPosition get() = thumbHelper.thumbsLiveData
    val captionsUiState = MutableLiveData<Any?>()
    val trackState = MutableLiveData<Any?>()
    val tracksState = MutableLiveData<Any?>()
    val stackState = MutableLiveData<Any?>()
    val recordCommand = MutableLiveData<Any?>()
    val pauseCommand = MutableLiveData<Any?>()
    val stopCommand = MutableLiveData<Any?>()
    val instructionsState = MutableLiveData<Any?>()
    val outputPath = MutableLiveData<Any?>()
    val durationSeconds = MutableLiveData<Any?>()
    val recordingError = MutableLiveData<Any?>()
    val videoUri = MutableLiveData<Any?>()
    val editState = voiceRecorderHelper.isRecording
    val subtitles = MutableLiveData<Any?>()
    val reorderState get() = loadingLive
    val timelinePlaylistMediator get() = timelineManager.playlistLiveData
    val resetViewState = MutableStateFlow<PreviewState?>(null)
    val stateFlow = MutableStateFlow<ViewState>(ViewStateIdle)

    var processingJob: Job? = null
    var closeAction: (() -> Any?)? = null
    var dialogAction: Any? = null
    @set:JvmName("setDismissCallbackProperty")
    var dismissCallback: (() -> Unit)? = null
    var isReplacingTrack = false
    var trackRequestType: Bundle = drawerBrowserDefaultExtras
    var playlistDurationMs = 0L
    var timelineDurationMs: Long
        get() = playlistDurationMs
        set(value) {
            playlistDurationMs = value
        }
    @set:JvmName("setScreenInfoProperty")
    var screenInfo: Any? = null
    @set:JvmName("setSelectedToolProperty")
    var selectedTool: EditorTool? = null
        set(value) {
            field = value
            publishTools()
        }
    var selectedCaption: TimelineEffect? = null
    @set:JvmName("setActiveEffectProperty")
    var activeEffect: TimelineEffect? = null
    var undoFlag = false
    val genericErrorMessage = "Something went wrong"
    /** The options an audio or voice edit state shows: ActionItems, as the audio and voice actions' lists bind them (see [onAudioAction]). */
    val musicOptions: List<Any> get() = listOf(helpers.AudioDeleteAction(true, io.ion.app.R.drawable.editor_v2_action_delete, io.ion.app.R.string.editor_v2_action_delete, io.ion.app.R.color.editor_v2_action_delete, 7))
    val featureConfigLazy = lazy { configs.FeatureConfig(editorConfig.closedCaptionsTranscribeLanguages.isNotEmpty()) }

    val currentPositionMs: Long get() = videoPlayerHelper.position.toLong()
    var currentPosition: Long
        get() = currentPositionMs
        set(value) {
            videoPlayerHelper.position = value.toInt()
        }
    @get:JvmName("getVideosProperty")
    val videos: List<VideoRecordRange> get() = videoRanges()
    val musicEffects: List<EditorMusicEffect>
        get() = effectsManager.musicEffects.filter { it.type != MusicEffectType.VOICE }
    val voiceEffects: List<EditorMusicEffect>
        get() = effectsManager.musicEffects.filter { it.type == MusicEffectType.VOICE }

    fun playbackPositionMs(): Long = currentPositionMs

    fun previewSize(): Size = effectsManager.previewSize

    fun preferredVideoSize(): Size = effectsManager.previewSize

    fun videoRanges(): List<VideoRecordRange> =
        (timelineManager.playlistLiveData.value as? VideoPlaylist)?.videos.orEmpty()

    fun getVideos(): List<VideoRecordRange> = videoRanges()

    fun currentScreenState(): Any? = screenState.value

    fun currentEditAction(): Any? = currentScreenState()

    /** The screen is back on its plain timeline (the state the screen's view shows as its main panels). */
    fun resetScreenState() {
        screenState.value = PreviewState.DEFAULT
    }

    fun selectedEffect(): TimelineEffect? = activeEffect

    fun getSelectedEffect(): TimelineEffect? = selectedEffect()

    fun setActiveEffect(effect: TimelineEffect?) {
        activeEffect = effect
    }

    fun setScreenInfo(info: Any?) {
        screenInfo = info
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun initPlayback() {
        playlistDurationMs = videoRanges().sumOf { it.playDurationMs }
        notifyDurationChanges()
    }

    fun initObservers() {
        publishTools()
        restoreMusicOnTimeline()
        effectsLive()
        refreshTimeline()
    }

    fun onPlayButtonPressed() {
        videoPlayerHelper.setPlaying(videoPlayerHelper.playingState.value != true, false)
    }

    fun pausePlayback() {
        videoPlayerHelper.setPlaying(false, false)
    }

    fun setPlaying(play: Boolean) {
        videoPlayerHelper.setPlaying(play, false)
    }

    fun setPreviewState(state: PreviewState, notify: Boolean) {
        if (notify || editorStateLive.value != state) editorStateLive.value = state
        resetViewState.value = state
    }

    fun exportLive(state: PreviewState, notify: Boolean) = setPreviewState(state, notify)

    fun resetState() {
        activeEffect = null
        setPreviewState(PreviewState.DEFAULT, true)
    }

    /** Back to the main screen from an edit (a transition added, an effect taken back...): its state too, as the view shows it, and no effect selected. */
    fun resetViewState() {
        resetState()
        resetScreenState()
        effectsManager.selectEffect(null, true)
    }

    /** The captions panel went: the editor is back on its plain timeline. */
    fun onCaptionsPanelClosed() = resetState()

    /** The effects of the session, music included, for the effects list. */
    fun effectsLive() {
        val effects = effectsManager.currentEffects(true)
        val lanes = maxOf(2, (effects.maxOfOrNull { it.timelineIndex } ?: 0) + 1)
        val playback = effectsManager.effectsLiveData.value?.playbackEffects ?: effect.timeline.Effects()
        captionsState.value = EditorTimeline(effects, lanes, app.captions2.TimelineUtils.timeline, playback)
        // As the first commit's PlayerEventHandler (mode 0) hands a timeline on: the preview player, once prepared, takes its effects.
        videoPlayerHelper.player?.takeIf { it.isPrepared() }?.setEffects(playback)
    }

    fun handleVolume(withEvent: Boolean, position: Int) {
        effectsLive()
        if (withEvent) videoPlayerHelper.seekTo(position)
    }

    /** A transition's sound plays only while [enabled]. */
    fun handleVolume(transition: TransitionData, enabled: Boolean) {
        voiceRecorderHelper.applyMute(!enabled)
        Log.d(TAG, "handleVolume ${transition.effectUri} = $enabled")
    }

    fun applyVolume(isVideo: Boolean, volume: Int?) {
        if (volume == null) return
        if (isVideo) {
            effectsManager.setVideoVolume(volume / 100f)
        } else {
            val music = activeEffect as? EditorMusicEffect ?: return
            val changed = music.copy(volume = volume / 100f)
            effectsManager.replaceMusicEffect(changed)
            activeEffect = changed
        }
    }

    fun finishVolumeEditing() {
        resetScreenState()
        effectsManager.saveChanges()
    }

    fun isToolSelected(tool: EditorTool): Boolean = selectedTool == tool

    /**
     * Text, stickers and drawing open only while an effect placed at the cursor has room before the video's end: the
     * editor's shortest duration (else the screen says so, editor_v2_no_room_for_effect).
     */
    fun canOpenTool(tool: EditorTool): Boolean =
        videoRanges().sumOf { it.playDurationMs } - currentPositionMs >= editorConfig.minTotalVideoDurationMs

    fun isToolActive(tool: EditorTool): Boolean = isToolSelected(tool)

    fun selectTool(tool: EditorTool?) {
        selectedTool = tool
    }

    fun setSelectedTool(tool: EditorTool?) = selectTool(tool)

    /** Opens [tool] as the selected tool; the transitions tool opens on the [transition] tapped. */
    fun openTool(tool: EditorTool, transition: TransitionData? = null) {
        selectedTool = tool
        Log.d(TAG, "openTool = $tool, transition = $transition")
        when (tool) {
            // The stickers tool shows its panel: add, and edit and delete while a sticker is selected.
            EditorTool.STICKERS -> {
                ProfileStateHandler(stickerActions, 2)(activeEffect)
                screenState.value = PreviewState.STICKERS
            }
            // The captions panel, whose add makes the clips' captions and opens the captions sheet (as the text tool's popup does).
            EditorTool.CAPTIONS -> {
                captionActions.value = listOf(app.captions2.AddCaptionsAction(0, io.ion.app.R.drawable.editor_v2_add_clip, io.ion.app.R.string.editor_v2_popup_captions))
                screenState.value = PreviewState.CAPTIONS
            }
            // Effects and filters: the effects sheet of the visual effects and of the colours.
            EditorTool.EFFECTS, EditorTool.FILTERS -> showEffects(tool)
            // The transitions sheet, the tapped transition's effect checked; a pick goes to that transition (AddTransitionAction).
            EditorTool.TRANSITIONS -> {
                if (transition != null) screenState.value = AddTransitionAction(currentPositionMs, transition)
                effectsManager.addAudioFromUri(transition?.effectUri ?: android.net.Uri.EMPTY)
            }
            else -> Unit
        }
    }

    /** Opens the colours, visual effects or masks tool: its effects go to the effects sheet, none checked. */
    fun openEffectTool(tool: EditorTool) {
        openTool(tool)
        showEffects(tool)
    }

    private fun showEffects(tool: EditorTool) = when (tool) {
        EditorTool.COLORS, EditorTool.FILTERS -> effectsManager.notifyColorEffectsChanged(android.net.Uri.EMPTY)
        EditorTool.MASKS -> effectsManager.onUriSelected(android.net.Uri.EMPTY)
        else -> effectsManager.addAudioFromUriWithEffect(android.net.Uri.EMPTY)
    }

    fun applyTool(tool: EditorTool, action: ActionItem) {
        selectedTool = tool
        onAction(action)
    }

    fun closeTool() {
        selectedTool = null
        resetState()
    }

    fun onAction(action: ActionItem) {
        Log.d(TAG, "onAction = $action")
        onAudioAction(action)
    }

    /** A restricted feature runs only under a licence that grants the video editor. */
    fun isFeatureAllowed(feature: Any?): Boolean = License.currentInfo().supportsVeSdk

    fun trackFeature(screen: String, feature: Any?) {
        Log.d(TAG, "$screen: $feature")
    }

    fun selectTimelineItem(effect: TimelineEffect?) {
        updateSelection(effect, true)
    }

    fun mapEffectToState(effect: TimelineEffect?): TimelineEffect? = effect

    fun effectForSelection(effect: TimelineEffect?): TimelineEffect? = effect

    fun setSelection(effect: TimelineEffect?, notify: Boolean) = updateSelection(effect, notify)

    fun applyEffectState(effect: TimelineEffect?, notify: Boolean) = updateSelection(effect, notify)

    fun updateViewState(effect: TimelineEffect?, notify: Boolean) = updateSelection(effect, notify)

    fun updateSelection(effect: TimelineEffect?, notify: Boolean) {
        activeEffect = effect
        // A caption picked on the timeline: the captions panel offers the captions sheet and this caption's delete.
        selectedCaption = (effect as? app.effects.model.TextEffect)?.takeIf { it.isCaption }
        if (selectedCaption != null) {
            captionActions.value = listOf(
                app.captions2.ShowCaptionsSheetAction(0, io.ion.app.R.drawable.editor_v2_edit, io.ion.app.R.string.editor_v2_popup_captions),
                app.captions2.DeleteCaptionsAction(1, io.ion.app.R.drawable.editor_v2_action_delete, io.ion.app.R.string.editor_v2_action_delete),
            )
            screenState.value = PreviewState.CAPTIONS
        }
        selectAudio(effect)
        if (notify) effectsLive()
    }

    /** A song or a voice take selected (tapped on the timeline, or a take just recorded): the screen shows its actions. */
    private fun selectAudio(effect: TimelineEffect?) {
        val music = effect as? EditorMusicEffect ?: return
        screenState.value = if (music.type == MusicEffectType.VOICE) EditVoiceAction(musicOptions) else EditAudioAction(false, music, musicOptions)
    }

    /**
     * The audio or voice actions' Delete: the selected song or take (or the song whose actions show after its adjust
     * screen) leaves the editor, the player and the session; undo puts it back, redo takes it out again.
     */
    private fun onAudioAction(action: ActionItem) {
        if (action !is helpers.AudioDeleteAction) return
        val selected = activeEffect ?: (screenState.value as? EditAudioAction)?.music
        val music = effectsManager.musicEffects.firstOrNull { it.uuid == selected?.uuid } ?: return
        effectsManager.removeEffect(music)
        playMusic()
        pushAction(UndoRedoAction(EditorSnapshot(undoEffect = music), { applySnapshot(it, true, ::playMusic) }, { applySnapshot(it, false, ::playMusic) }))
        resetViewState()
        effectsLive()
    }

    /** The preview player plays the session's songs and takes as they are now. */
    private fun playMusic() = videoPlayerHelper.setMusicEffects(effectsManager.musicEffects.toList())

    /**
     * The songs and takes that the effects manager holds go back on the timeline, which the screen's restore (a view
     * made again, as after the adjust screen) rebuilt from the session's other effects.
     */
    private fun restoreMusicOnTimeline() {
        val shown = effectsManager.currentEffects(true)
        val missing = effectsManager.musicEffects.filter { music -> shown.none { it.uuid == music.uuid } }
        if (missing.isNotEmpty()) effectsManager.notifyContent(shown + missing, true, false)
    }

    /** After a clip was deleted or restored: [selected] is the clip to select (none: nothing), [videos] the playlist's clips. */
    fun updateSelection(selected: List<VideoRecordRange>, videos: List<VideoRecordRange>) {
        activeEffect = null
        selectedVideo.value = selected.firstOrNull()
        Log.d(TAG, "selection after a clip change: ${selected.size} of ${videos.size}")
        updatePlayer()
    }

    suspend fun applyEffect(effect: TimelineEffect) {
        effectsManager.setEffect(effect)
        effectsLive()
    }

    fun removeSelectedCaption() {
        selectedCaption?.let { effectsManager.removeEffect(it) }
        selectedCaption = null
        effectsLive()
    }

    fun clearCaptions() {
        captionsRepository.removeAll(true)
        effectsLive()
    }

    fun selectVideo(video: VideoRecordRange?) {
        selectedVideo.value = video
    }

    fun applyVideoOrder(videos: List<VideoRecordRange>) {
        updatePlaylist(videos)
    }

    fun updatePlaylist(videos: List<VideoRecordRange>) {
        val transitions = (timelineManager.playlistLiveData.value as? VideoPlaylist)?.transitions.orEmpty()
        // Published as the timeline manager publishes a playlist: the timeline's windows follow its clips.
        val holder = timelineManager.shareManager
        holder.notifyData(VideoPlaylist(videos, app.captions2.TimelineUtils.mergePlayingEffects(holder.prepareAvailableTransitions(videos), transitions)))
        updateTimeline()
        updatePlayer()
    }

    fun restoreVideos(restored: List<VideoRecordRange>, current: List<VideoRecordRange>) {
        updatePlaylist(current + restored.filter { it !in current })
    }

    fun notifyDurationChanges() {
        // The label shows the playlist's length, marked invalid outside the editor's limits.
        val durationMs = videoRanges().sumOf { it.playDurationMs }
        trackDuration.value = DurationStatus(
            durationMs,
            durationMs in editorConfig.minTotalVideoDurationMs..editorConfig.maxTotalVideoDurationMs,
        )
    }

    fun refreshTimeline() = updateTimeline()

    fun updateTimeline() {
        timelineData.value = videoPlaylist
    }

    fun refreshPlayer() = updatePlayer()

    /**
     * A changed playlist: the preview player plays its clips (from the playhead), and once the timeline shows a playlist
     * (not the one the screen starts from), the saved session keeps them; then the timeline shows them.
     */
    private fun onPlaylistChanged(playlist: VideoPlaylist) {
        playlistDurationMs = playlist.videos.sumOf { it.playDurationMs }
        videoPlayerHelper.setVideoRanges(currentPositionMs.toInt(), playlist.videos)
        if (timelineData.value != null) sessionHelper.saveEditorSession(playlist.videos)
        timelineData.value = playlist
    }

    fun updatePlayer() {
        playlistDurationMs = videoRanges().sumOf { it.playDurationMs }
    }

    /** Applies [snapshot] as undo ([undo]) or redo, then runs [then] when the manager took it. */
    fun applySnapshot(snapshot: EditorSnapshot, undo: Boolean, then: () -> Any?) {
        viewModelScope.launch {
            if (effectsManager.setUndoRedoSnapshot(snapshot, undo)) then()
            effectsLive()
        }
    }

    fun applyEditorSnapshot(snapshot: EditorSnapshot, undo: Boolean, then: () -> Unit) =
        applySnapshot(snapshot, undo, then)

    fun pushAction(action: UndoRedoAction) {
        undoRedoManager.pushAction(action)
        undoRedoState.value = undoRedoManager.undoStack.isNotEmpty() to undoRedoManager.redoStack.isNotEmpty()
    }

    fun pushUndoRedo(action: UndoRedoAction) = pushAction(action)

    /** The screen goes to the edit [action]'s state (an added music effect's: its adjusting). */
    fun pushEditAction(action: Any?, isUndo: Boolean) {
        Log.d(TAG, "edit action = $action, undo = $isUndo")
        setState(action, isUndo)
    }

    /** Takes back the last edit: its undo runs and it waits for redo. */
    fun undo() {
        if (undoRedoManager.undoStack.isEmpty()) return
        val action = undoRedoManager.undoStack.pop()
        action.undoCommand(action.snapshot)
        undoRedoManager.redoStack.push(action)
        undoRedoManager.isUndoing = true
        undoRedoState.value = undoRedoManager.undoStack.isNotEmpty() to undoRedoManager.redoStack.isNotEmpty()
    }

    /** Runs the last undone edit again. */
    fun redo() {
        if (undoRedoManager.redoStack.isEmpty()) return
        val action = undoRedoManager.redoStack.pop()
        action.redoCommand(action.snapshot)
        undoRedoManager.undoStack.push(action)
        undoRedoState.value = undoRedoManager.undoStack.isNotEmpty() to undoRedoManager.redoStack.isNotEmpty()
    }

    /** Records for undo an effect that is already in (a sticker the effects manager added or replaced). */
    fun applyEffect(action: UndoRedoAction) = pushAction(action)

    /** Runs [action]'s redo now and records it for undo. */
    fun applyAction(action: UndoRedoAction) {
        action.redoCommand(action.snapshot)
        pushAction(action)
    }

    val thumbsHelper get() = thumbHelper
    val playlistManager get() = this
    /** The timeline's playlist: its clips and transitions. */
    val videoPlaylist: VideoPlaylist
        get() = timelinePlaylistMediator.value as? VideoPlaylist ?: VideoPlaylist(emptyList(), emptyList())
    /** Whether the timeline's "next" (add media) action is open; nothing closes it. */
    val isNextEnabled = MutableLiveData(true)
    val audioErrorMessage = "Cannot add the audio effect here"
    val limitErrorMessage = "No room for another effect here"

    fun trackEvent(screen: String, feature: Any?) = trackFeature(screen, feature)

    fun handleVideoTimelineSelection(range: VideoRecordRange?) = selectVideo(range)

    fun videoSize(): Size = preferredVideoSize()

    /** Ends the edit action in progress (trim, speed, transition, ...). */
    fun cancelActiveEdit() = resetScreenState()

    fun showTextEdit(value: Any?) {
        textState.value = value
    }

    /** The text editor's keyboard closed: the editor is back on its preview. */
    fun onBackClicked() = resetState()

    fun refresh() = effectsLive()

    fun setSelected(tool: EditorTool?) = selectTool(tool)

    /** Gives the selected blur effect the [shape]; its mask is drawn again for the preview. */
    fun applyShape(shape: app.effects.model.BlurEffect.ShapeType) {
        val blur = effectsManager.getSelectedEffect() as? app.effects.model.BlurEffect ?: return
        val size = previewSize()
        val mask = app.graphics.BitmapFactory2.createBlurMask(size.width, size.height, blur.coordinatesParams, shape)
        effectsManager.updateEffect(blur.copy(type = shape, maskBitmap = mask))
    }

    /** The screen's state (which sheet or edit mode is open). */
    fun currentState(): Any? = currentScreenState()

    fun setState(state: Any?, notify: Boolean) {
        if (notify || screenState.value != state) screenState.value = state
    }

    fun currentSelection(): TimelineEffect? = selectedEffect()

    /** The screen's state for a selection: the selected effect's edit, else the main screen. */
    fun stateForSelection(effect: TimelineEffect?): EditorState = if (effect != null) ObjectEditState(effect) else MainState.IDLE

    fun finishVideoVolumeEdit() = finishVolumeEditing()

    /** The tool the editor is in (none, captions). */
    val editorMode = MutableLiveData(EditorMode.NONE)

    fun updateState(mode: EditorMode, notify: Boolean) {
        if (notify || editorMode.value != mode) editorMode.value = mode
    }

    /** The licence, read once, whose terms decide which tools the editor offers. */
    val lazyDisplayConfig = LicenseConfig()

    inner class LicenseConfig {
        private val license by lazy { License.currentInfo() }

        fun getValue(): License = license
    }

    /** Opens the text field for a new text (the screen state EditTextAction with nothing to restore). */
    fun startTextEditing() = setState(EditTextAction(null), true)

    /** The size the board's effect coordinates are measured in: the preview's. */
    val canvasSize: Size get() = previewSize()

    @get:JvmName("selectedEffectValue")
    val selectedEffect: TimelineEffect? get() = activeEffect

    /** The screen's state, for the log. */
    val state: Any? get() = currentScreenState()

    fun selectEffectState(effect: TimelineEffect?, immediate: Boolean) = updateSelection(effect, immediate)

    fun resetSelection() = updateSelection(null, true)

    fun setEditedEffect(effect: TimelineEffect?) = setActiveEffect(effect)

    /** Where a new effect of a kind would go on the timeline (createPlayRangeParams). */
    val playbackParamsFactory get() = timelineManager

    /** The playback as the tools read it. */
    val playback = Playback()

    inner class Playback {
        /** The playhead's position, in ms: where a seek put it, or where the playing player is. */
        val position = Position()

        inner class Position {
            val value: Long get() = currentPositionMs
        }

        /** The player takes the playlist's current length again. */
        fun update() = updatePlayer()
    }

    fun pushUndoAction(action: UndoRedoAction) = pushAction(action)

    /** The player draws on [holder] again; with [play] it starts playing. */
    fun bindSurface(holder: android.view.SurfaceHolder, play: Boolean) {
        videoPlayerHelper.player?.attachSurface(holder)
        if (play) setPlaying(true)
    }

    /** Shows the session's effects again, with the current selection. */
    fun refreshEditorState() = effectsLive()

    /** A tool was picked: the screen shows the session's effects again. */
    fun updateState() = refreshEditorState()

    /** The colour the pipette picked on the video, while pipette mode is on. */
    val pipetteState = MutableLiveData<Int>()

    /** The main menu: the tools that the licence and the config offer on the V2 screen, the selected one checked. */
    fun publishTools() {
        val tools = EditorTool.a(lazyDisplayConfig.getValue(), editorConfig, captions.ScreenType.EDITOR_V2)
        audioState.value = tools.map { app.media3.CheckableData(it, it == selectedTool) }
    }

    private fun publishPlayhead() {
        val clip = selectedVideo.value
        val start = videoRanges().takeWhile { it != clip }.sumOf { it.playDurationMs }
        effectsList.value = clip != null && currentPositionMs in start..start + clip.playDurationMs
    }

    companion object {
        const val TAG = "VEV2VM"

        /** The error state of a clip that can't be processed (the preview shows a toast). */
        const val ERROR_STATE_VIDEO_ISSUE = 1
    }
}
