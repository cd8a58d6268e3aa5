package app.music.editor

import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import kotlinx.coroutines.flow.map
import android.content.Context
import android.net.Uri
import android.media.AudioRecord
import android.os.Bundle
import android.util.Log
import app.editor.SearchQueryAction
import android.util.Range
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.editor.TimelineBaseViewModel
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.AspectRatioProvider
import app.effects.media.VibrationManager
import alert.dialog.AlertDialogHelper
import app.drafts.DraftsManager
import editing.AddEffectError
import editor.effects.EditorEffectsRepository
import editing.NoFreeTrackError
import editing.NotEnoughTimeError
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.ThumbnailHandlers
import editor.effects.VoiceRecord
import app.video.decode.EqualizerFilter
import app.gallery.host.OnceValue as Event
import app.gallery.host.SessionHandler
import app.audio.MusicDataExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.utils.LogConfig
import app.util4.SdkLog
import app.sellafen.MaskRendererFactory
import messages.MusicEditorErrors
import messages.RecordingState
import app.music.config.MusicEditPlayer
import app.music.config.EffectListHolder
import music.FadeEditState
import app.music.config.EqualizerEffectsHolder
import app.music.config.MusicEditorConfig
import app.music.config.MusicTrimmerData
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.error.VideoPlayerPool
import voice.VoiceRecorder
import app.hardware.HardwareClassSource
import app.hardware.DispatcherHolder
import app.editor.session.SessionHelper
import app.track.ResolutionCalculator
import app.track.totalDuration
import app.effects.media.ExportConfig
import effect.timeline.TimelineEffect
import app.media3.TrackSessionStore
import app.media3.DurationFormatter
import app.media3.TrackDataValidator
import app.audio.AudioItem
import editor.effects.TimelineMediaItem
import java.io.File
import kotlin.math.roundToLong
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("LargeClass", "TooManyFunctions", "LongParameterList")
class MusicEditorViewModel(
    context: Context,
    videoPlayerProvider: VideoPlayerPool,
    maskRenderFactory: MaskRendererFactory,
    effectRepository: EditorEffectsRepository,
    mediaSizeResolver: ResolutionCalculator,
    mediaResolutionProvider: HardwareClassSource,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: SessionHelper,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: ExportConfig,
    thumbAspectProvider: AspectRatioProvider,
    musicEditorConfig: MusicEditorConfig,
    editMusicPlayer: MusicEditPlayer,
    trimmerDurationFormatter: DurationFormatter,
    actionsProvider: EqualizerEffectsHolder,
    trackDataValidator: TrackDataValidator,
    musicTrackProvider: SessionHandler,
    musicDataExtractor: MusicDataExtractor,
    voiceRecorder: VoiceRecorder,
    draftManager: DraftsManager,
    equalizer: EqualizerFilter,
    equalizerEffectsHandler: EffectListHolder,
    confirmationDialogProvider: AlertDialogHelper,
    audioTrackHolder: TrackSessionStore,
    thumbCollectorsCache: ThumbnailHandlers,
    pipVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    extraBundle: Bundle
) : TimelineBaseViewModel(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
    thumbAspectProvider,
    thumbCollectorsCache
) {
    val musicEditorConfig = musicEditorConfig
    val editMusicPlayer = editMusicPlayer
    val trimmerDurationFormatter = trimmerDurationFormatter
    val actionsProvider = actionsProvider

    val trackDataValidator = trackDataValidator
    val musicTrackProvider = musicTrackProvider
    val musicDataExtractor = musicDataExtractor
    val voiceRecorder = voiceRecorder

    val draftManager = draftManager
    val equalizer = equalizer
    val equalizerEffectsHandler = equalizerEffectsHandler
    val confirmationDialogProvider = confirmationDialogProvider
    val audioTrackHolder = audioTrackHolder
    val pipVolumeParamsProvider = pipVolumeParamsProvider

    val extraBundle = extraBundle

    val timelineRangeState: MutableLiveData<LongRange> = MutableLiveData()
    val contentRangeState: MutableLiveData<Range<Float>> = MutableLiveData()

    var previousMusicEffects: List<EditorMusicEffect> = emptyList()
    /** The session volumes saved with previousMusicEffects, restored when editing is cancelled. */
    var initialVideoVolume: Float = 1f
    var initialMusicVolume: Float = 1f

    val recordingResult: MutableLiveData<Event<RecordingState>> = MutableLiveData()
    val editMode: MutableLiveData<ViewState> = MutableLiveData(ViewState.EDIT_MUSIC)
    val viewState: MediatorLiveData<ViewState> = MediatorLiveData<ViewState>().apply {
        // viewState only mirrors editMode, so state changes go through editMode.
        addSource(editMode) { value = it }
    }
    val confirmDialogEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()

    var currentPitch: Float = 1.0f
    var currentTempo: Float = 1.0f

    val playerVolume: MutableLiveData<Float> = MutableLiveData()
    val fadeEffectState: MutableLiveData<FadeEditState> = MutableLiveData()

    /**
     * The edit-track sheet's fades, trimmed length and volume. They start from the selected music
     * effect, follow each fade recalculation of a trim (the volume is kept), and the sheet's seek
     * bars set them.
     */
    internal val trimmerDataLiveData: MediatorLiveData<MusicTrimmerData> =
        MediatorLiveData<MusicTrimmerData>().apply {
            addSource(selectedEffect) { effect ->
                if (effect is EditorMusicEffect) {
                    value = MusicTrimmerData(effect.fadeEffect, effect.effectDurationMs, effect.volume)
                }
            }
            addSource(fadeEffectState) { state ->
                value = value?.copy(fadeEffect = state.fadeEffect, playbackDuration = state.durationMs)
            }
        }
    internal val trimmerData: LiveData<MusicTrimmerData> get() = trimmerDataLiveData

    /** The trimmer data as the sheet shows it: fade values, fade bar limits and volume. */
    internal val alignedDataEvent: LiveData<MusicTrimmerData> get() = trimmerDataLiveData

    /** The edit player's position in ms, shown by the sheet as it plays. */
    val effectRemovedEvent: MutableLiveData<Long> = MutableLiveData()

    val previousFadeEffectLiveData: MediatorLiveData<FadeEditState> =
        MediatorLiveData<FadeEditState>().apply {
            addSource(fadeEffectState) { value = it }
            // Clearing the selection drops the fade state, so a later trim does not reuse the fade
            // of a deselected effect.
            addSource(selectedEffect) { if (it == null) value = null }
        }

    val onBackPressed: () -> Unit = { handleOnBackPressed() }

    /** The session's music changes reach the player and, on the main thread, this editor's timeline. */
    private val effectListener: (List<AudioItem>) -> Unit = {
        playerView?.setMusicEffects(it)
        viewModelScope.launch(DispatcherHolder.dispatchers.main) { updateEffects(it.filterIsInstance<TimelineEffect>(), false) }
    }

    /** The equalizer list the effects sheet shows: each choice, the selected one checked and active. */
    val equalizerEffects = equalizerEffectsHandler.liveData.map { EffectListHolder.buildItems(ArrayList(equalizerEffectsHandler.effects), it, it) }

    val featureId: Int = MUSIC_TIMELINE_ID
    val logTag: String = "MusicEditorViewModel"

    var startPosition: Int = 0

    /** Each time the thumbnails are measured, the position the timeline scrolls to: the current one, -1 while none is known. */
    val thumbScrollPositions: kotlinx.coroutines.flow.Flow<Int>
        get() = thumbMetaState.asFlow().map { currentIndex.value ?: -1 }
    var recordingPosition = 0
    var musicTrack: VoiceRecord? = null
    var currentEffect: EditorMusicEffect? = null
    var lastJob: Job? = null

    /** The last music track added, or the existing one it duplicates. */
    var lastTrackEffect: EditorMusicEffect? = null

    /** Reads the wave data of audio files, through the view model's music data extractor. */
    val audioInfoProvider: MusicDataExtractor get() = musicDataExtractor

    fun MusicDataExtractor.loadWaveData(uri: Uri) = extract(uri)

    /** The trim bounds of the timeline range, null until the range is first changed. */
    class TrimParams(val trimStart: Long?, val trimEnd: Long?)

    val params: TrimParams
        get() = TrimParams(timelineRangeState.value?.first, timelineRangeState.value?.last)

    val initialTrimStart: Long? = null
    val initialTrimEnd: Long? = null

    /** The effects handed in through setMusicEffects. */
    val initialEffects: List<EditorMusicEffect> get() = previousMusicEffects

    fun currentEffects(): List<EditorMusicEffect> = timelineEffects()

    /** Tells the screen whether a voice-over is being recorded. */
    fun setRecording(recording: Boolean) {
        recordingResult.postValue(Event(RecordingState(recording, currentIndex.value ?: 0)))
    }

    /** After a take too short to keep, goes back to the start position, ready to record again. */
    fun resetRecordingState() {
        playerView?.seekTo(startPosition, false)
        setViewState(ViewState.START_VOICE_RECORDING)
    }

    /** Clears the selection before the new effect [musicEffect] is selected. */
    fun deselectMusicEffect(viewModel: MusicEditorViewModel, musicEffect: EditorMusicEffect) {
        viewModel.clearSelectedEffect()
    }

    /** Adds the recorded voice effect to the timeline and selects it. */
    fun resolveVoiceEffect(viewModel: MusicEditorViewModel, voiceEffect: EditorMusicEffect) {
        viewModel.effectsRepository.addMusicEffect(voiceEffect)
        viewModel.selectMusicEffect(voiceEffect)
    }

    // playing state captured when the user starts changing the volume
    var isVolumeChanging: Boolean? = null

    suspend fun withMusicData(effect: EditorMusicEffect): EditorMusicEffect {
        val musicData = musicDataExtractor.extract(effect.playUri)
        // The lookup runs after extraction finishes, so the copy starts from the latest timeline
        // version of the effect rather than the one passed in.
        val current = timelineEffects().find { it.uuid == effect.uuid }
        return (current ?: effect).copy(waveData = musicData)
    }

    /** The timeline's effects of this editor: the music and voice tracks. */
    fun timelineEffects(): List<EditorMusicEffect> = getSelectedEffects().filterIsInstance<EditorMusicEffect>()

    val messageEvent: MutableLiveData<Event<Any>> = MutableLiveData()

    /** The session's music and video volumes, loaded once from its effects. */
    val volumeSettings: EditorEffectsRepository
        get() = effectsRepository.apply { loadInitialVolumes() }

    /** The music volume, kept in the effects repository (as setLeftVolume stores it). */
    var musicVolume: Float
        get() = effectsRepository.audioVolume
        set(value) { effectsRepository.audioVolume = value }

    /** The video volume, kept in the effects repository (as setPlayerVolume stores it). */
    var videoVolume: Float
        get() = effectsRepository.videoVolume
        set(value) { effectsRepository.videoVolume = value }

    /** The music volume the screen shows. */
    val musicVolumeLiveData: MutableLiveData<Float> = MutableLiveData()

    /** Told of the voice recorder's AudioRecord failures (handed to the recorder when it is prepared). */
    val stateCallback = SearchQueryAction { e -> Log.w(TAG, "Voice recording failed", e) }

    override fun applyEffect(effect: TimelineEffect) = selectMusicEffect(effect as EditorMusicEffect)

    override fun getTimelineCount(): Int = MUSIC_TIMELINE_ID

    override fun getTimelineKey(): String = TAG

    override fun currentMediaItem(): TimelineMediaItem? = null

    override fun release() {
        // The callback registered in setMusicEffects is removed before the base release.
        effectsRepository.effectsListCallbacks.remove(effectListener)
        super.release()
    }

    override fun notifyEffectRemoved(effect: TimelineEffect) {
        // After a removal, the selection is cleared.
        clearSelectedEffect()
    }

    override fun setMusicEffects(musicEffects: List<TimelineEffect>) {
        // This snapshot decides removability in isRemovable.
        previousMusicEffects = musicEffects.filterIsInstance<EditorMusicEffect>()
        initialVideoVolume = volumeSettings.videoVolume
        initialMusicVolume = volumeSettings.audioVolume
        updateEffects(musicEffects, false)
        effectsRepository.effectsListCallbacks.add(effectListener)
        playerView?.setMusicEffects(previousMusicEffects)
        // Music data is filled in afterwards on the IO dispatcher. Each effect is updated again as
        // its data arrives.
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            // The update goes to the session's listeners, which set the editors' state: on the main thread.
            previousMusicEffects.forEach { withMusicData(it).let { effect -> withContext(DispatcherHolder.dispatchers.main) { updateEffect(effect) } } }
        }
    }

    // Effects handed in through setMusicEffects cannot be removed here. Only effects added
    // afterwards can.
    override fun isRemovable(effect: TimelineEffect): Boolean =
        previousMusicEffects.find { it.uuid == effect.uuid } == null

    override fun buildEffectsForTimeline(
        trimStartMs: Int,
        effects: List<TimelineEffect>
    ): ArrayList<TimelineEffect> =
        arrayListOf<TimelineEffect>().also { result ->
            effects.forEach { effect ->
                result.add(
                    (effect as EditorMusicEffect).copy(timelineIndex = effect.timelineIndex - trimStartMs)
                )
            }
        }

    fun setRightVolume(volume: Float, musicVolume: Float) {
        playerView?.setVolume(volume)
        videoRangesList = ArrayList(applySpeed(videoRangesList, musicVolume))
        playerView?.setVideoRanges(playbackPositionMs.toInt(), videoRangesList)
    }

    fun stopVoiceRecording() {
        // The effect must be removed before deleteVoiceRecordFile, because that call sets
        // musicTrack to null.
        musicTrack?.let { effectsRepository.removeEffect(it.id.uuid) }
        deleteVoiceRecordFile()
        voiceRecorder.recordingJob?.cancel()
        voiceRecorder.audioRecord?.release()
        voiceRecorder.audioRecord = null
        voiceRecorder.wavData = null
        voiceRecorder.errorListener = null
        resetVolumes(false)
        editMode.value = ViewState.EDIT_MUSIC
    }

    fun deleteVoiceRecordFile() {
        val outputFile = musicTrack?.let { File(it.voiceRecordingFilepath) }
        try {
            outputFile?.delete()
        } catch (e: RuntimeException) {
            messageEvent.postValue(Event(MusicEditorErrors.voiceRecordDeleteFailed))
            Log.w(TAG, "deleteVoiceRecordFile", e)
            if (LogConfig.remoteLogger != null) {
                SdkLog.write(TAG, "deleteVoiceRecordFile")
            }
            TimelineBaseViewModel.logError(e, "Deleting the output file caused an exception")
        }
        // This is cleared even when deleting the file throws, so a failed delete is not retried
        // for the same track.
        musicTrack = null
    }

    fun handleOnBackPressed() {
        when (viewState.value) {
            ViewState.EDIT_MUSIC -> {
                // Playback is paused before the exit confirmation is shown.
                setPlayState(false, false)
                confirmDialogEvent.postValue(Event(true))
            }

            ViewState.START_VOICE_RECORDING -> {
                // While audio is actively recording, back finishes the take and shows the stop
                // state. Otherwise the pending take is discarded.
                if (voiceRecorder.audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    finishVoiceRecording()
                    setPlayState(false, false)
                    setViewState(ViewState.STOP_VOICE_RECORDING)
                } else {
                    stopVoiceRecording()
                }
            }

            ViewState.STOP_VOICE_RECORDING -> stopVoiceRecording()

            null -> {
                val message = "handleOnBackPressed: unhandled state - ${viewState.value}"
                Log.w(TAG, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.write(TAG, message)
                }
            }

            else -> editMode.value = ViewState.EDIT_MUSIC
        }
    }

    fun handleVolumeChanges(userChanging: Boolean) {
        // The playing state is captured only on the first call of a gesture. Later calls while
        // dragging keep it, so the pause at the start does not overwrite it.
        if (isVolumeChanging == null) {
            isVolumeChanging = isPlaying.value
        }

        val message = "handleVolumeChanges. User is changing = $userChanging"
        Log.d(TAG, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.write(TAG, message)
        }
        if (userChanging) {
            setPlayState(false, true)
            return
        }
        // Playback resumes only if it was playing before the gesture. Resetting to null lets the
        // next gesture capture the state again.
        if (isVolumeChanging == true) {
            viewModelScope.launch(Dispatchers.Main) {
                setPlayState(true, false)
            }
        }
        isVolumeChanging = null
    }

    fun resetVolumes(withSeekTo: Boolean) {
        effectsRepository.apply {
            // withSeekTo mutes video and every music track on the player only. The repository
            // effects keep their volumes, and the else branch restores them.
            if (withSeekTo) {
                setRightVolume(0f, 0f)
                playerView?.setMusicEffects(
                    timelineEffects().map { it.copy(volume = 0f) }
                )
            } else {
                setRightVolume(videoVolume, audioVolume)
                playerView?.setMusicEffects(timelineEffects())
            }
        }
    }

    fun onContentRangeChanged(contentRange: Range<Float>) {
        editMusicPlayer.applyTrimRange(contentRange)
        val sourceDuration = (selectedEffect.value as? EditorMusicEffect)?.sourceDurationMs ?: 0L
        // contentRange is in percent of the source duration. For example, 25..75 of an 8000 ms
        // source gives 2000..6000 ms and a 4000 ms fade window. With no selected effect, the
        // source duration is 0 and the range collapses to 0..0.
        val timelineLeftRange = contentRange.lower * sourceDuration / 100
        val timelineRightRange = contentRange.upper * sourceDuration / 100
        val timelineRange =
            LongRange(timelineLeftRange.toLong(), timelineRightRange.toLong())
        timelineRangeState.postValue(timelineRange)
        // The range is posted even when there is no fade state. Only the fade recalculation is
        // skipped.
        val fadeState = previousFadeEffectLiveData.value ?: return
        val timelineDuration = (timelineRightRange - timelineLeftRange).toLong()
        val fadeEffect = fadeState.fadeEffect.calculateEffect(timelineDuration)
        editMusicPlayer.fadeEffect = fadeEffect
        fadeEffectState.postValue(
            fadeState.copy(fadeEffect = fadeEffect, durationMs = timelineDuration)
        )
    }

    // fits the fade in and fade out durations into the trimmed duration
    private fun FadeEffect.calculateEffect(timelineDuration: Long): FadeEffect {
        val fadeInDuration = fadeInDurationMs
        val fadeOutDuration = fadeOutDurationMs
        return when {
            // no fade set
            fadeInDuration == 0L && fadeOutDuration == 0L -> copy()

            // Both fades fit, but each is still capped at half the trimmed length. For example,
            // 10000 ms trimmed with fade in 6000 and out 1000 gives 5000 and 1000.
            fadeInDuration + fadeOutDuration < timelineDuration -> {
                val halfDuration = timelineDuration / 2
                FadeEffect(
                    fadeInDuration.coerceAtMost(halfDuration),
                    fadeOutDuration.coerceAtMost(halfDuration)
                )
            }

            // Equal fades that overrun are split evenly, and the rounding makes them sum exactly
            // to the duration. For example, 7 ms gives fade in 4 and fade out 3.
            fadeInDuration == fadeOutDuration -> {
                val fadeIn = (timelineDuration / 2.0f).roundToLong()
                FadeEffect(fadeIn, timelineDuration - fadeIn)
            }

            else -> {
                // Unequal fades that overrun are scaled by the same ratio, then capped at half.
                // For example, fade in 3000 and out 1000 in 2000 ms scale to 1500 and 500, then
                // cap to 1000 and 500.
                val originalDuration = fadeInDuration + fadeOutDuration
                val ratio = timelineDuration.toDouble() / originalDuration
                val halfDuration = timelineDuration / 2
                val fadeIn = (fadeInDuration * ratio).roundToLong().coerceAtMost(halfDuration)
                val fadeOut = (fadeOutDuration * ratio).roundToLong().coerceAtMost(halfDuration)
                FadeEffect(fadeIn, fadeOut)
            }
        }
    }

    fun retakeVoiceRecording() {
        // As in stopVoiceRecording, the removal has to come before deleteVoiceRecordFile clears
        // musicTrack.
        musicTrack?.let { effectsRepository.removeEffect(it.id.uuid) }
        deleteVoiceRecordFile()
        playerView?.seekTo(startPosition, false)
        editMode.value = ViewState.START_VOICE_RECORDING
    }

    fun selectMusicEffect(effect: EditorMusicEffect) {
        selectEffect(effect)
        val equalizerEffect = effect.equalizerEffect
        val selectedEqualizer = equalizerEffectsHandler.findByFilterGraph(equalizerEffect)
        equalizerEffectsHandler.liveData.postValue(selectedEqualizer)
    }

    fun setLeftVolume(volume: Float) {
        // The music volume is stored in the repository so resetVolumes can restore it.
        effectsRepository.audioVolume = volume
        videoRangesList = ArrayList(applySpeed(videoRangesList, volume))
        playerView?.setVideoRanges(playbackPositionMs.toInt(), videoRangesList)
    }

    fun setPlayerVolume(volume: Float) {
        // The video volume is stored for the same reason.
        effectsRepository.videoVolume = volume
        playerView?.setVolume(volume)
        playerVolume.postValue(volume)
    }

    fun setViewState(viewState: ViewState) {
        editMode.postValue(viewState)
    }

    /**
     * Records the voice-over from the start position: the recorder stops by itself when the video
     * after that position has been recorded through, and the take is finished as if the user had
     * stopped it.
     */
    fun recordVoice() {
        voiceRecorder.start(videoRangesList.totalDuration() - startPosition) { finishVoiceRecording() }
    }

    fun finishVoiceRecording() {
        setViewState(ViewState.STOP_VOICE_RECORDING)
        val position = currentIndex.value ?: 0
        recordingResult.postValue(Event(RecordingState(false, position)))
        // The position is read again here rather than reusing position.
        recordingPosition = currentIndex.value ?: 0
        // Stopping runs on the main dispatcher, while music data for currentEffect is extracted on
        // IO.
        viewModelScope.launch(DispatcherHolder.dispatchers.main) {
            stopRecordingCoroutine()
        }
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            currentEffect?.let { currentEffect = withMusicData(it) }
        }
    }

    fun updateEffect(effect: EditorMusicEffect) {
        // The effect is cut at the end of the timeline; one that starts past the end is dropped
        // without any error.
        val timelineDurationMs = videoRangesList.totalDuration()
        val adjustedEffect = effect.copy(
            effectDurationMs = minOf(effect.effectDurationMs, timelineDurationMs - effect.startOnTimelineMs)
        )
        if (adjustedEffect.effectDurationMs > 0) {
            effectsRepository.addMusicEffect(adjustedEffect)
        }
    }

    fun onEffectDeleted(effect: TimelineEffect) {
        val musicEffect = effect as EditorMusicEffect
        val otherEffects = timelineEffects().filter { it.uuid != musicEffect.uuid }
        // the source is still used by another effect
        if (otherEffects.any { it.sourceUri == musicEffect.sourceUri }) return
        val sourceName =
            com.google.android.gms.internal.auth.n_2.F(musicEffect.sourceUri).nameWithoutExtension
        val draftsDir = draftManager.getSession().sessionDir
        // Every file under the drafts root is matched by base name, including the "transformed_"
        // copy of the source.
        for (file in draftsDir.walk(FileWalkDirection.TOP_DOWN)) {
            if (file.nameWithoutExtension == sourceName ||
                file.nameWithoutExtension == "transformed_$sourceName"
            ) {
                file.delete()
            }
        }
    }

    fun validateNewEffect(): AddEffectError? {
        val position = currentIndex.value ?: 0
        val size = timelineEffects().size
        // at most 10 music tracks
        if (size >= 10) {
            return MusicEditorErrors.tracksLimitReached
        }
        if (videoRangesList.totalDuration() - position < 100L) {
            return NotEnoughTimeError
        }
        if (collectTimelineIndices(position.toLong(), 100L, timelineEffects()).isEmpty()) {
            return NoFreeTrackError
        }
        return null
    }

    /** The timeline's music and voice effects, as the Java coroutine bodies read them. */
    val effects: List<EditorMusicEffect> get() = timelineEffects()

    /** The session's effects, from which a deleted music effect is removed (EditorEffectsRepository.remove). */
    @JvmField
    val effectStore: EditorEffectsRepository = effectsRepository

    /** The editor's published state: a once-read [states.DefaultState] when the editor goes back to its default. */
    @JvmField
    val stateFlow: MutableStateFlow<Event<Any>?> = MutableStateFlow(null)

    /** The length of the video (ms), up to which a voice recording may run. */
    val videoDuration: Long get() = videoRangesList.totalDuration()

    /** Highlights [effect]'s equalizer in the equalizer list, as selectMusicEffect does. */
    fun applyEqualizer(effect: EditorMusicEffect) {
        equalizerEffectsHandler.liveData.postValue(equalizerEffectsHandler.findByFilterGraph(effect.equalizerEffect))
    }

    companion object {
        private const val TAG = "MusicEditorViewModel"
        private const val MUSIC_TIMELINE_ID = 4

        /**
         * withMusicData as compiled callers call it, with [continuation] for the value: the copy of [effect] with its
         * music data, or COROUTINE_SUSPENDED while the data is extracted. The call's own continuation
         * (SuspendedCallContinuation) re-enters with a null effect once the copy has come, and gets it back.
         */
        @JvmStatic
        fun resolveEffectMetadata(viewModel: MusicEditorViewModel, effect: EditorMusicEffect?, continuation: Continuation<Any?>): Any? {
            if (continuation is SuspendedCallContinuation && continuation.label < 0) {
                continuation.label -= Int.MIN_VALUE
                com.google.android.gms.internal.auth.i_2.A(continuation.result)
                return continuation.result
            }
            return suspend { viewModel.withMusicData(effect!!) }.startCoroutineUninterceptedOrReturn(continuation)
        }
    }
}
