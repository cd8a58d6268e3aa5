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
import app.prirenix.editor.createBlurEffect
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
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.UndoRedoAction
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import host.EditorMusicTrackDataProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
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
    val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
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

    init {
        // The player's viewport comes from its thread through the helper's commands.
        videoPlayerHelper.commands = { editorState.postValue(it as app.captions2.PlayerViewPortParams) }
    }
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
    /** The texts panel's actions (the texts list binds them): add, and edit and delete while a text is selected. */
    val textActions = MutableLiveData<Any?>()
    /** The pixelation panel's actions (the blur regions' list binds them): add, and delete while a region is selected. */
    val blurActions = MutableLiveData<Any?>()
    /** The captions panel's actions while a caption is selected (the captions list binds them). */
    val captionActions = MutableLiveData<List<Any>?>()
    /** The draw list's actions (mode 5: add, and edit and delete while a drawing is selected). */
    val drawActions = MutableLiveData<Any?>()
    val exportState get() = exportHelper.resultLiveData
    val playerState get() = videoPlayerHelper.playingState
    /** The text's colours, the picked one checked (the text repository's options), for the colours list. */
    val textState = androidx.lifecycle.MediatorLiveData<Any?>().apply { addSource(effectsManager.textEffectRepository.colorOptions, ::setValue) }
    val undoRedoState = MutableLiveData<Pair<Boolean, Boolean>>(false to false)
    val messageEvent = MutableLiveData<Any?>()
    /** Plain messages (the tools' errors), each handed on as a OnceValue to tracksState, which the editor shows (ActionObserver kind 4). */
    val errorEvent = object : MutableLiveData<Any?>() { override fun setValue(value: Any?) = tracksState.setValue(app.gallery.host.OnceValue(value)) }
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
    /**
     * The preview state the screen resets to: the editor's view shows each change of it (a reset to the state it already
     * holds, early or late, shows nothing), but not the value it finds on a resume (no replay of an old reset).
     */
    private val previewReset = MutableStateFlow<PreviewState?>(null)
    val resetViewState = previewReset.drop(1)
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

    /**
     * The size the preview's effects are placed in: the hardware's largest video size at 9:16, as the template editor
     * works out its media size (DelegatedAction 9); the screen hands it to the effects manager as it opens.
     */
    fun previewSize(): Size = app.garnerex.DelegatedAction(9, mediaSizeResolver, mediaResolutionProvider)() as Size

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
        playMusic()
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
        previewReset.value = state
    }

    /**
     * The preview's state after a clip change taken back (UndoRedoAction kinds 20, 25 and the split's undo): PAUSED
     * pauses the player, the preview staying ready for the tools (READY); another state is set as [setPreviewState] sets it.
     */
    fun exportLive(state: PreviewState, notify: Boolean) =
        if (state == PreviewState.PAUSED) setPlaying(false) else setPreviewState(state, notify)

    /**
     * Back to the main screen (a panel, a sheet or the text field closed): the preview's state and the screen's together,
     * so the view shows the tool row each time, also when the preview already holds DEFAULT.
     */
    fun resetState() {
        activeEffect = null
        setPreviewState(PreviewState.DEFAULT, true)
        resetScreenState()
    }

    /** Back to the main screen from an edit (a transition added, an effect taken back...), and no effect selected. */
    fun resetViewState() {
        resetState()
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

    /** Whether [tool] opens from its popup (the text tool's "Text"): while a new effect has room ([canOpenTool]). */
    fun isToolActive(tool: EditorTool): Boolean = canOpenTool(tool)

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
            // The text tool's texts panel (its add opens the text field, as the tool does: startTextEditing).
            EditorTool.TEXT -> ProfileStateHandler(textActions, 1)(activeEffect)
            // The pixelation tool's panel of blur regions: add, and delete while a region is selected.
            EditorTool.PIXELATION -> {
                ProfileStateHandler(blurActions, 4)(activeEffect)
                screenState.value = PreviewState.PIXELATION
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
                // The mark's own transition, as the player and the session hold it (a second filter drops the transitions
                // from the shown list), is the selected effect, the one that a pick in the sheet replaces (none selected on a mark without one).
                if (transition != null) {
                    val markMs = videoRanges().let { clips -> clips.take(clips.indexOfFirst { it.mediaId == transition.leftVideoRecordId } + 1).sumOf { it.playDurationMs } }
                    effectsManager.selectEffect(effectsManager.effectsStorage.visualStack.firstOrNull {
                        it.uri == transition.effectUri && markMs in it.startOnTimelineMs..it.startOnTimelineMs + it.effectDurationMs
                    }, true)
                }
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
        onEffectAction(action)
        onAddAction(action)
        onAudioAction(action)
    }

    /** An entry of a selected text's, sticker's, blur region's or drawing's list: its delete takes the effect out, undoably. */
    private fun onEffectAction(action: ActionItem) {
        if (action !is helpers.TextDeleteAction && action !is helpers.StickerDeleteAction && action !is helpers.BlurDeleteAction &&
            action !is helpers.DrawDeleteAction) return
        val effect = effectsManager.getSelectedEffect() ?: return
        applyAction(UndoRedoAction(EditorSnapshot(undoEffect = effect), app.videoeditor.UndoRedoAction(this, 0), app.videoeditor.UndoRedoAction(this, 3)))
    }

    /**
     * The texts panel's add opens the field for a new text, its edit on the selected text; the pixelation panel's add
     * places a circle region.
     */
    private fun onAddAction(action: ActionItem) = when (action) {
        is helpers.TextAddAction -> startTextEditing()
        is helpers.TextEditAction -> (effectsManager.getSelectedEffect() as? app.effects.model.TextEffect)?.let(::editText)
        is helpers.BlurAddAction -> applyShape(app.effects.model.BlurEffect.ShapeType.Circle)
        else -> Unit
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
        if (selectedCaption == null) showEffectActions(effect)
        selectAudio(effect)
        if (notify) effectsLive()
    }

    /** A text, sticker, blur region or drawing picked on the timeline: its kind's actions list, and the screen's state that shows it. */
    private fun showEffectActions(effect: TimelineEffect?) {
        val (actions, mode, state) = when (effect) {
            is app.effects.model.TextEffect -> Triple(textActions, 1, PreviewState.TEXT_EFFECTS)
            is app.effects.model.StickerEffect -> Triple(stickerActions, 2, PreviewState.STICKERS)
            is app.effects.model.BlurEffect -> Triple(blurActions, 4, PreviewState.PIXELATION)
            is app.effects.model.DrawEffect -> Triple(drawActions, 5, EditDrawAction.DEFAULT)
            else -> return
        }
        ProfileStateHandler(actions, mode)(effect)
        screenState.value = state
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
            // A song's or take's step (its recording, its Delete) reaches the preview player too.
            if ((snapshot.undoEffect ?: snapshot.redoEffect) is EditorMusicEffect) playMusic()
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

    /**
     * A clip tapped on the timeline is selected, and the trimmer panel shows its actions (ProfileStateHandler mode 6:
     * edit, replace, delete); the clip unselected, the panel goes.
     */
    fun handleVideoTimelineSelection(range: VideoRecordRange?) {
        selectVideo(range)
        if (range != null) {
            ProfileStateHandler(clipActions, 6)(range)
            screenState.value = PreviewState.TRIMMER
        } else if (screenState.value == PreviewState.TRIMMER) {
            resetScreenState()
        }
    }

    /** The selected clip's actions, which the trimmer panel's list shows. */
    val clipActions = MutableLiveData<Any?>()

    /** An entry of the selected clip's actions: its delete takes the clip out (see [deleteSelectedVideo]). */
    fun onClipAction(action: ActionItem) {
        onAction(action)
        if (action is helpers.VideoDeleteAction) deleteSelectedVideo()
    }

    /**
     * Deletes the selected clip from the playlist, and with it the effects on it, as an undoable step: redo is
     * UndoRedoAction kind 24 (the clip deleted at the playhead), undo kind 25 (the clip back at its index, its captions
     * as they were). The only clip stays (the timeline manager keeps a playlist's last clip), and no step is recorded.
     */
    fun deleteSelectedVideo() {
        val video = selectedVideo.value?.takeIf { videos.size > 1 } ?: return
        val snapshot = EditorSnapshot(
            selectedVideo = video,
            selectedVideoIndex = videos.indexOfFirst { it.mediaId == video.mediaId },
            playerPositionMs = currentPositionMs,
            undoCaptionEffects = effectsManager.getCaptionEffects(),
        )
        applyAction(UndoRedoAction(snapshot, app.videoeditor.UndoRedoAction(this, 25), app.videoeditor.UndoRedoAction(this, 24)))
    }

    fun videoSize(): Size = preferredVideoSize()

    /** Ends the edit action in progress (trim, speed, transition, ...). */
    fun cancelActiveEdit() = resetScreenState()

    fun showTextEdit(value: Any?) {
        textState.value = value
    }

    /** The text editor's keyboard closed: the editor is back on its preview. */
    fun onBackClicked() = resetState()

    /** The text tool's popup "Text", the tool selected: the texts panel opens on the field for a new text. */
    fun refresh() {
        openTool(EditorTool.TEXT)
        startTextEditing()
    }

    fun setSelected(tool: EditorTool?) = selectTool(tool)

    /**
     * The pixelation popup's Circle or Square: a blur region of [shape] is placed at the playhead, in the middle of the
     * preview, and the pixelation panel shows it selected.
     */
    fun applyShape(shape: app.effects.model.BlurEffect.ShapeType) {
        val range = timelineManager.createPlayRangeParams(com.fenriro.sdk.core.effects.Effect2("Blur", 2010), currentPositionMs, null, null) ?: return
        val blurs = effectsManager.currentEffects().filterIsInstance<app.effects.model.BlurEffect>()
        val blur = app.util3.EffectUtils.createBlurEffect(shape, context, range.playbackStartMs, previewSize(), range.effectId,
            range.playbackEndMs - range.playbackStartMs, blurs, true, context.resources.getDimensionPixelSize(io.ion.app.R.dimen.handle_radius))
        place(blur, null, blurActions, 4, PreviewState.PIXELATION)
    }

    /**
     * The text field's Done: the typed text becomes a text effect at the playhead (an edited text takes it in place), and
     * the texts panel shows it selected; with no text, the editor is back on its plain timeline.
     */
    fun doneText(view: com.fenriro.sdk.core.ui.widget.AutoSizeEditText) {
        val edited = (currentScreenState() as? EditTextAction)?.textToEdit?.effect
        val repository = effectsManager.textEffectRepository
        val text = view.text.toString()
        val effect = if (edited != null) repository.updateEffect(view, text, edited, previewSize()) else timelineManager
            .createPlayRangeParams(com.fenriro.sdk.core.effects.Effect2("Text", 2009), currentPositionMs, null, null)
            ?.let { repository.createEffect(view, text, previewSize(), it) }
        if (effect == null || text.isBlank()) resetViewState() else place(effect, edited, textActions, 1, PreviewState.TEXT_EFFECTS)
    }

    /**
     * [effect] goes into the editor, the player and the session (in place of [replaced], which keeps its uuid) as an
     * undoable step, as a sticker does; then it is selected and the screen shows its tool's panel [state] with the
     * actions of ProfileStateHandler's [mode] on [actions].
     */
    private fun place(effect: TimelineEffect, replaced: TimelineEffect?, actions: MutableLiveData<Any?>, mode: Int, state: PreviewState) {
        viewModelScope.launch {
            if (replaced != null) effectsManager.updateEffect(effect) else applyEffect(effect)
            applyEffect(UndoRedoAction(EditorSnapshot(undoEffect = replaced, redoEffect = effect),
                EditorEffectCallbacks(this@EditorV2ViewModel, 2), EditorEffectCallbacks(this@EditorV2ViewModel, 3)))
            activeEffect = effect
            ProfileStateHandler(actions, mode)(effect)
            screenState.value = state
        }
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

    /** Opens the text field on [effect]: its words, alignment, fill, colour and typeface, which doneText puts in its place. */
    private fun editText(effect: app.effects.model.TextEffect) = with(effectsManager.textEffectRepository) {
        val toEdit = editor.effects.TextToEdit(effect.appearanceParams.text, prepareActionsViewStateByEffect(effect), effect)
        updateStyleByEffect(effect)
        setState(EditTextAction(toEdit), true)
    }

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
