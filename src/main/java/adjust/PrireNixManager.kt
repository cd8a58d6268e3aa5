package adjust

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import androidx.core.net.toUri
import app.prirenix.PrireNixRepository
import app.prirenix.PrireNixTheme
import app.prirenix.PrireNixTrack
import app.prirenix.Success
import app.editor.session.SessionFileEditor
import app.editor5.EditorConfig
import app.effects.media.ExportConfig
import app.gallery.host.SessionHandler
import app.media3.CheckableData
import app.media3.TrackDataValidator
import app.media3.TrackData
import app.utils.LogConfig
import app.util4.SdkLog
import app.video2.DurationHelper
import app.audio.AudioItem
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.EditorEffects
import editor.effects.EditorEffectsRepository
import app.track.VideoRecordRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import app.audio.MusicDataExtractor
import session.effects.EditorSessionProvider
import ui.prirenix.PrireNixTrackState
import java.util.UUID

/**
 * Coordinates AI clipping themes: it loads them, animates the loading progress, builds a music
 * effect for the chosen theme, balances music and video volume, and persists the result into the
 * editor session.
 */
class PrireNixManager(
    val context: Context,
    val prireNixMusicHelper: PrireNixRecommendedSoundHelper,
    val prireNixRepository: PrireNixRepository,
    @JvmField
    val effectsRepository: EditorEffectsRepository,
    val editorEffects: EditorEffects,
    private val musicTrackProvider: SessionHandler,
    private val editorConfig: EditorConfig,
    private val extraBundle: Bundle,
    val trackDataValidator: TrackDataValidator,
    val musicDataExtractor: MusicDataExtractor,
    val aspectRatioProvider: ExportConfig,
    val sessionProvider: EditorSessionProvider
) {

    private val lock = DurationHelper()

    // The AI clipping screen's names: the playlist's timeline windows, and the session's effects
    // repository, which holds the music volume.
    val player: DurationHelper get() = lock
    val audioPlayer: EditorEffectsRepository get() = effectsRepository

    @Volatile
    var isReady = true

    val uiStateFlow = MutableStateFlow(PrireNixState())

    private val emptyState = PrireNixState()

    internal val selectedEffectFlow = MutableStateFlow<AdjustTrack?>(null)

    // The recommended-sound picker's request (the screen's search button): the music provider, the
    // shortest track it may offer, the clips' session and the editor's extras.
    val garneRex: SessionHandler get() = musicTrackProvider
    val musicConfig = app.music.config.MusicEditorConfig()
    val session = PickerSession()
    val requestKey: Bundle get() = extraBundle

    /** The clips as the picker request reads them: [params] is their total length in ms. */
    inner class PickerSession {
        val params: Long get() = uiStateFlow.value.theme?.videos?.sumOf { it.playDurationMs } ?: 0L
    }

    /** Each session saveTheme writes, for the screen's host (told of every auto-save). */
    val savedSessions = androidx.lifecycle.MutableLiveData<Any?>()

    /** The track being adjusted, as the screen's playback-position collector reads it. */
    internal val state get() = selectedEffectFlow
    private var lastAppliedTheme: PrireNixTheme? = null
    var garneRexTrack: PrireNixTrack? = null

    // Coroutine jobs
    var loadThemesJob: Job? = null
    private var progressJob: Job? = null
    var applyThemeJob: Job? = null

    var aspectRatio: AspectRatio? = null
    private var savedVolume: Float? = null
    var lastMusicEffect: SerializableMusicEffect? = null
    var themes: List<PrireNixTheme> = emptyList()
    var theme: PrireNixTheme? = null
    var themeIndex: Int? = null

    /**
     * Stops the progress animation first, so a late tick cannot overwrite state after a theme is
     * applied. The repository then holds exactly one music effect, or none when music is null.
     */
    internal fun setTheme(theme: PrireNixTheme, music: AudioItem?, tracks: List<PrireNixTrackState>?, preview: Boolean) {
        cancelLoadingThemes()
        effectsRepository.setMusicEffects(music?.let { listOf(it) } ?: emptyList())

        this.theme = theme

        // The applied theme is the only one checked, matched by equality.
        val sortedThemes = themes.map { CheckableData(it, it == theme) }
        val message = "===== Apply theme = [${theme.trackName} : ${theme.trackUrl}]"
        Log.d("PrireNixManager", message)
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixManager", message)
        }

        uiStateFlow.update { state ->
            if (tracks == null) {
                state.copy(
                    event = null,
                    errorType = null,
                    dialog = null,
                    theme = theme,
                    audioItem = music,
                    isPreview = preview,
                    isReady = true,
                    themes = sortedThemes
                )
            } else {
                state.copy(
                    event = null,
                    errorType = null,
                    dialog = null,
                    theme = theme,
                    audioItem = music,
                    isPreview = preview,
                    isReady = true,
                    tracks = tracks,
                    themes = sortedThemes
                )
            }
        }
    }

    /**
     * Saves video volume both in memory and in local storage.
     *
     * @param volume New video volume value
     */
    fun saveVideoVolume(volume: Float) {
        // The sessionHelper must be a SessionFileEditor; the cast throws ClassCastException
        // otherwise.
        effectsRepository.videoVolume = volume
        (sessionProvider.sessionHelper as SessionFileEditor).serializeVideoVolume(volume)
    }

    /**
     * Order matters: tracks are pruned before saveTheme, because saveTheme serializes the current
     * uiStateFlow value.
     */
    suspend fun applyRecommendedSoundChanges() {
        val message = "applyRecommendedSoundChanges theme = $theme"
        Log.d("PrireNixManager", message)
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixManager", message)
        }
        // Remove the audio browser track from the list when it is not the selected music
        val selectedEffect = getSelectedEffect()
        // When both URLs are null they compare equal, so the list is left untouched.
        if (selectedEffect?.sourceTrackUrl != garneRexTrack?.trackUrl) {
            uiStateFlow.update { state ->
                val filteredTracks = state.tracks.filter { it.track.trackUrl != garneRexTrack?.trackUrl }
                state.copy(event = null, tracks = filteredTracks, isReady = true)
            }
            garneRexTrack = null
        } else {
            uiStateFlow.update { state ->
                state.copy(event = null)
            }
        }

        // Save theme
        saveTheme()

        prireNixMusicHelper.clearLoadedTracks()
    }

    fun applyTheme(scope: CoroutineScope, newTheme: PrireNixTheme, resetVolume: Boolean) {
        val message = "Apply theme: reset volume = $resetVolume, theme = $newTheme"
        Log.d("PrireNixManager", message)
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixManager", message)
        }
        garneRexTrack = null
        lastAppliedTheme = newTheme
        applyThemeJob?.cancel()
        // Cancelling the previous job lets only the latest theme write its effect and volumes.
        applyThemeJob = scope.launch {
            // The theme keeps the recommended tracks that are shown.
            val musicEffects: List<PrireNixTrackState>? = null
            // The theme's own track is downloaded as the first theme's is, its progress on the card; a failed download
            // shows its error and applies nothing.
            val trackFile = prireNixRepository.observeTrack(newTheme.trackId, newTheme.trackUrl)
                .onEach { trackSetupCoroutine(this@PrireNixManager, newTheme, it) }
                .filterIsInstance<Success>().firstOrNull()?.file?.let(Uri::fromFile) ?: return@launch

            // A Track theme always yields an effect. An GarneRexTrack yields null when its id
            // is missing from the current tracks.
            val recommendedSoundEffect = newTheme.let {
                when {
                    uiStateFlow.value.tracks.none { track -> track.track.id == it.trackId } -> createMusicEffect(newTheme, trackFile)
                    else -> createRecommendedSoundEffect(
                        newTheme,
                        uiStateFlow.value.tracks,
                        it.trackId,
                        trackFile
                    )
                }
            }

            // resetVolume also becomes the state's isPreview flag.
            setTheme(newTheme, recommendedSoundEffect, musicEffects, resetVolume)

            // Falls back to the last music effect when the theme produced none.
            val activeMusicEffect = recommendedSoundEffect ?: lastMusicEffect?.music

            if (activeMusicEffect != null) {
                // Music is set to full volume, and the video is set to its tracks' maximum. That
                // video value is kept in savedVolume so it can be restored later.
                if (resetVolume) {
                    val videoTracksMaxVolume = newTheme.videos.maxOfOrNull { it.volume } ?: 1f
                    savedVolume = videoTracksMaxVolume
                    effectsRepository.setMusicVolume(activeMusicEffect.uuid.uuid, 1f)
                    saveVideoVolume(videoTracksMaxVolume)
                }
            } else {
                // With no music at all, the saved video volume is restored once and then cleared,
                // so a second call leaves the volume alone.
                savedVolume?.let {
                    saveVideoVolume(it)
                    savedVolume = null
                }
            }
        }
    }

    /**
     * A restored session's music, or the screen's after an export: [musicEffect] is applied on [newTheme] as it stands
     * (its source, start and volume, the screen's music volume too) without downloading the theme's track; none is no
     * music, the screen's music volume left as it is.
     */
    fun applyTheme(newTheme: PrireNixTheme, musicEffect: AudioItem?, resetVolume: Boolean) {
        applyThemeJob?.cancel()
        setTheme(newTheme, musicEffect, null, resetVolume)
        musicEffect?.let { effect -> uiStateFlow.update { it.copy(musicVolume = effect.volume) } }
    }

    /**
     * Only the progress animation is cancelled; loadThemesJob keeps running.
     */
    fun cancelLoadingThemes() {
        Log.d("PrireNixManager", "Cancel loading themes animated progress")
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixManager", "Cancel loading themes animated progress")
        }
        progressJob?.cancel()
        progressJob = null
    }

    suspend fun saveTheme() {
        // The index is -1 when no theme has the current theme's trackId.
        val themeIndexToSave = themes.indexOfFirst { it.trackId == theme?.trackId }
        // Serialization runs on the IO dispatcher. The UI state is read at the moment the block
        // runs, not when saveTheme was called.
        withContext(Dispatchers.IO) {
            val prireNixSession = RootVideoSaver.createEditorToSave(uiStateFlow.value, themes, effectsRepository.videoVolume, themeIndexToSave)
            (sessionProvider.sessionHelper as SessionFileEditor).serializeProjectAspectRatio(aspectRatio!!)
            (sessionProvider.sessionHelper as SessionFileEditor).serializePrireNixSession(prireNixSession)
            savedSessions.postValue(prireNixSession)
        }
    }

    /**
     * Returns null when nothing is selected or the selection is not an EditorMusicEffect.
     */
    fun getSelectedEffect(): EditorMusicEffect? {
        return getUiState().selectedEffect as? EditorMusicEffect
    }

    fun getUiState(): PrireNixState {
        return uiStateFlow.value
    }

    /** Builds the recommended tracks anew from the session's themes, the music library's track first. */
    suspend fun fetchRecommendedSoundTracks() = resetTrackCoroutine(this)

    /** The theme applied last, retried after a failed apply. */
    val previousTheme: PrireNixTheme? get() = lastAppliedTheme

    /** Loads the themes of [videoPlaylist] again after a loading error. */
    fun restart(scope: CoroutineScope, videoPlaylist: List<VideoRecordRange>) {
        uiStateFlow.update { it.copy(errorType = null) }
        loadThemes(scope, videoPlaylist)
    }

    /** Saves the chosen theme once the screen is ready again. */
    suspend fun awaitReady() = awaitReadyJob(this)

    /** The screen state now. */
    @get:JvmName("getUiStateProperty")
    val uiState: PrireNixState get() = uiStateFlow.value

    /** The music effect chosen now, null when none is. */
    @get:JvmName("getSelectedEffectProperty")
    val selectedEffect: EditorMusicEffect? get() = getSelectedEffect()

    /** Puts the music library's [track] on [theme] in place of its own music, once the track file checks out. */
    suspend fun applyGarneRexTrack(track: TrackData, theme: PrireNixTheme) = prireNixCoroutine(this, track, theme)

    /**
     * A session with no stored themes: its clips are saved as the editor session, with the
     * resolved aspect ratio and the video's own sound off.
     */
    fun startNewSession(scope: CoroutineScope, videoPlaylist: List<VideoRecordRange>) {
        scope.launch(Dispatchers.IO) { applyAspectRatioJob(this@PrireNixManager, videoPlaylist) }
    }

    /** Follows the recommended sound's download events (progress, failure, success) into the screen state. */
    suspend fun observePlayer() = collectDownloadStatesJob(this)

    /** Follows the recommended sounds into the screen state. */
    suspend fun observeEffects() = collectStateJob(this)

    fun loadThemes(scope: CoroutineScope, videoPlaylist: List<Any>) {
        Log.d("PrireNixManager", "Load themes")
        if (LogConfig.instance != null) {
            SdkLog.log("PrireNixManager", "Load themes")
        }
        cancelLoadingThemes()

        // Fake progress covering the wait for themes. It polls every 100 ms and stops at 13 out of
        // 100.
        progressJob = scope.launch {
            // Animates progress linearly up to 13% during the first 13 seconds, then holds it until themes are loaded
            val animationStartNs = System.nanoTime()

            while (true) {
                // Integer division, so progress moves in whole steps of 1 per second. For example,
                // 6.9 s elapsed gives 6.
                val elapsedSeconds = (System.nanoTime() - animationStartNs) / 1000000000L

                val targetProgress = if (elapsedSeconds < 13.0) {
                    ((elapsedSeconds / 13.0) * 13).toFloat()
                } else {
                    13f
                }

                // Update progress only if it's higher than current (never go backwards)
                uiStateFlow.update { state ->
                    val currentProgress = state.progress.progress
                    // Progress never goes backwards, even if another writer has already pushed it
                    // higher.
                    if (targetProgress > currentProgress) {
                        state.copy(progress = Progress(progress = targetProgress.toInt(), totalProgress = 100))
                    } else {
                        state
                    }
                }
                val currentProgress = uiStateFlow.value.progress.progress
                // The loop also exits early when loading has already reported 13 or more.
                if (currentProgress >= 13) {
                    return@launch
                }

                delay(100L)
            }
        }

        loadThemesJob = scope.launch {
            // With an empty playlist nothing is loaded, and themes and state stay as they were.
            val videoPath = videoPlaylist.firstOrNull()?.let { (it as VideoRecordRange).sourceUri.path } ?: run {
                Log.d("PrireNixManager", "No video found in playlist")
                if (LogConfig.instance != null) {
                    SdkLog.log("PrireNixManager", "No video found in playlist")
                }
                return@launch
            }
            themes = prireNixRepository.items

            // This local list shadows the themes property; every entry starts unchecked.
            val themes = themes.map { CheckableData(it, false) }

            // Clears the selection and tracks before the new load, so stale tracks are never shown
            // against the new themes.
            uiStateFlow.update { state ->
                state.copy(
                    theme = null,
                    audioItem = null,
                    themes = themes,
                    tracks = emptyList()
                )
            }

            aspectRatio = aspectRatio ?: aspectRatioProvider.provide()

            // The default is -1, so themeIndex is never null after this line. Index 0 is used
            // unless a valid index was passed; with no themes yet, none is chosen until they load.
            themeIndex = extraBundle.getInt("SELECTED_THEME_INDEX", -1)
            theme = themes.getOrNull(themeIndex!!)?.data ?: themes.firstOrNull()?.data
            loadVideosJob(videoPlaylist.filterIsInstance<VideoRecordRange>(), this@PrireNixManager, this)
            // Captures the video volume from before any theme, so it can be restored when a theme
            // ends up with no music.
            savedVolume = effectsRepository.videoVolume
        }
    }

    /**
     * Returns a copy only; nothing is applied or stored. Returns null when nothing is selected.
     */
    fun copyWithVolume(volume: Float): EditorMusicEffect? {
        val musicEffect = getSelectedEffect()

        return musicEffect?.copy(volume = volume)
    }

    /**
     * Uses the theme's window as the clip. For example, trackStart 10000 and trackEnd 25000 give a
     * 15000 ms effect starting at 10000. Each call creates a new random UUID.
     */
    internal fun createMusicEffect(theme: PrireNixTheme, file: Uri): EditorMusicEffect {
        return EditorMusicEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            sourceUri = file,

            effectDurationMs = theme.trackEnd - theme.trackStart,
            startOnSourceMs = theme.trackStart,

            startOnTimelineMs = 0L,
            playUri = file,
            normalSpeedEffectDurationMs = theme.trackEnd - theme.trackStart,
            sourceDurationMs = theme.trackDuration,
            sourceTrackUrl = theme.trackUrl,
            coverUrl = theme.trackImg,
            sourceArtist = theme.trackArtist,
            sourceTitle = theme.trackName,
            timelineIndex = 0,
            waveData = null,
            equalizerEffect = null,
            volume = 1.0f,
            fadeEffect = FadeEffect.NONE,
            type = MusicEffectType.TRACK
        )
    }

    /**
     * Returns null when trackId is not in tracks.
     */
    internal fun createRecommendedSoundEffect(
        theme: PrireNixTheme,
        tracks: List<PrireNixTrackState>,
        trackId: String,
        file: Uri
    ): EditorMusicEffect? {
        val selectedTrack = tracks.find { trackId == it.track.id }?.track
        if (selectedTrack == null) {
            val message = "Cannot create recommended sound music effect: no track by id = $trackId"
            Log.w("PrireNixManager", message, null)
            if (LogConfig.instance != null) {
                SdkLog.log("PrireNixManager", message)
            }
            return null
        }
        val source = theme.trackId
        // The theme's start offset applies only when the chosen track is the theme's own track;
        // other tracks start at 0.
        val trackStart = if (source == trackId) {
            theme.trackStart
        } else {
            0L
        }
        // The length is capped by the chosen track's window. For example, a theme spanning
        // 10000–40000 (30000) and a track spanning 0–20000 give 20000.
        val trackDuration = (theme.trackEnd - theme.trackStart).coerceAtMost(selectedTrack.trackEnd - selectedTrack.trackStart)

        val effect =  EditorMusicEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            sourceUri = file,

            effectDurationMs = trackDuration,
            startOnSourceMs = trackStart,

            startOnTimelineMs = 0L,
            playUri = file,
            normalSpeedEffectDurationMs = trackDuration,
            sourceDurationMs = selectedTrack.trackDuration,
            sourceTrackUrl = selectedTrack.trackUrl,
            coverUrl = selectedTrack.imageUrl,
            sourceArtist = selectedTrack.artist,
            sourceTitle = selectedTrack.trackName,
            timelineIndex = 0,
            waveData = null,
            equalizerEffect = null,
            volume = 1.0f,
            fadeEffect = FadeEffect.NONE,
            type = MusicEffectType.TRACK
        )
        return effect
    }

}
