package ui.prirenix

import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import adjust.PrireNixManager
import adjust.PrireNixState
import app.captions2.ExportHelper
import app.editor.BasePlaybackViewModel
import app.effects.error.VideoPlayerPool
import app.effects.media.DownloadStateType
import app.hardware.HardwareClassSource
import app.media3.AdvancedAudioVolumeParams
import app.media3.DurationFormatter
import app.track.ResolutionCalculator
import app.track.VideoRecordRange
import app.media3.CheckableData
import app.prirenix.PrireNixTheme
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.util4.SdkLog
import app.utils.LogConfig
import alert.dialog.AlertDialogHelper
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.auth.i_2
import com.google.android.gms.internal.measurement.z1_2
import editor.effects.AdvancedAudioVolumeParamsProvider
import effect.timeline.Effects
import app.gallery.host.PopupWindowFactory
import flows.AdjustTrackFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import effect.timeline.VisualTimedEffect
import java.util.Stack

/**
 * Screen state for AI clipping. Mirrors PrireNixManager state into uiState and drives the player
 * from it.
 */
class PrireNixViewModel(
   videoPlayerProvider: VideoPlayerPool,
   val confirmationDialogProvider: AlertDialogHelper,
   val exportHelper: ExportHelper,
   manager: PrireNixManager,
   val timelineDurationFormatter: DurationFormatter,
   @JvmField
   val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
   mediaResolutionProvider: ResolutionCalculator,
   mediaSizeResolver: HardwareClassSource,
   val backDialogProvider: PopupWindowFactory
) : BasePlaybackViewModel(videoPlayerProvider, mediaSizeResolver, mediaResolutionProvider) {

   @JvmField
   val prireNixManager: PrireNixManager = manager

   @JvmField
   val items = ArrayList<VideoRecordRange>()

   /**
    * Starts with nothing loading, the play button shown and empty lists, so the screen can render
    * before the first manager state arrives.
    */
   @JvmField
   val uiState = MutableStateFlow(
      PrireNixUiState(
         loadingThemesState = null,
         applyThemeProgress = null,
         errorType = null,
         playingTrackInfo = null,
         durationText = "",
         themes = emptyList(),
         recommendedSounds = emptyList(),
         scrollToFirstRecommendedSoundTrack = false,
         showPlayButton = true,
         recommendedSoundInProgress = false
      )
   )

   // Previous volume values, restored when volume changes are not applied
   @JvmField
   val volumeState = MutableStateFlow<AdvancedAudioVolumeParams?>(null)

   internal val selectedEffectFlow = AdjustTrackFlow(1, prireNixManager.selectedEffectFlow, this)

   val exportProgress: LiveData<Float?> = exportHelper.exportProgress

   /** One event each time the clip is handed to export. */
   val exportEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

   // The screen's collectors read these flows under the names below.
   val previewState get() = uiState
   val stateFlow get() = positionState
   val autoSaveFlow get() = prireNixManager.savedSessions
   internal val stateCollector get() = selectedEffectFlow
   val videoPlaylist get() = items
   val recommendedTracks get() = uiState.map { it.recommendedSounds }.distinctUntilChanged()

   // The screen's host, held weakly.
   var host: java.lang.ref.WeakReference<OnActionCallback>? = null

   fun attachHost(host: OnActionCallback?) {
      this.host = host?.let { java.lang.ref.WeakReference(it) }
   }

   // The clips the themes are loaded again from after an error.
   val restartParams get() = items

   /**
    * Opens the volume panel with the video and music volumes now, as 0..100; the music volume is
    * offered only while music is on the theme.
    */
   fun loadRecommendedSoundsVolume() {
      val state = prireNixManager.uiState
      volumeState.value = AdvancedAudioVolumeParams(
         (state.videoVolume * 100).toInt(), (state.musicVolume * 100).toInt(), true, state.audioItem != null
      )
   }

   // The job that mirrors the manager's state into uiState (observePreview), started by the screen.
   var previewJob: Job? = null

   var released = false

   var themeJob: Job? = null

   var ready = false

   // Mirrors the presenter's flag: the recommended sound list is open.
   var isRecommendedSoundShown = false

   suspend fun observePreview() {
      prireNixManager.uiStateFlow.collect { updateUiState(it) }
   }

   // Closing the recommended sounds keeps the chosen sound (the theme is saved) and plays the preview again.
   suspend fun resumePreview() {
      prireNixManager.applyRecommendedSoundChanges()
      play(true)
   }

   fun selectTheme(theme: CheckableData<*>) = prireNixManager.applyTheme(viewModelScope, theme.data as PrireNixTheme, true)

   fun setProcessing(processing: Boolean) = uiState.update { it.copy(recommendedSoundInProgress = processing) }

   /**
    * Rebuilds the whole UI state from the manager state. When a theme is present and loading has
    * finished, it also reloads the player and plays only if play was requested.
    */
   suspend fun updateUiState(state: PrireNixState) {
      val theme = state.theme
      val musicEffect = state.audioItem
      // Empty when no theme is selected.
      val durationText = theme?.let {
         i_2.j(timelineDurationFormatter, z1_2.g(it.videos))
      } ?: ""

      // While loading, the summary is only "LOADING...". Otherwise it lists error, effect count,
      // play flag, video volume, music and the first recommended track.
      val states = if (!state.isLoading()) {
         val musicEffectText = (musicEffect as? EditorMusicEffect)?.let {
            "${it.sourceTitle}; start=${it.startOnSourceMs} ms; volume=${it.volume}, ${it.sourceTrackUrl}"

         } ?: "unknown"
         // The first track that is playing or fully downloaded. "unknown" when there is none.
         val recommendedSoundPlaying = state.tracks.firstOrNull {
            it.isPlaying || it.downloadStateType == DownloadStateType.DONE
         }?.let {
            "${it.track.trackName} ; ${it.track.trackUrl} ; playing=${it.isPlaying} ; downloadType=${it.downloadStateType}"
         } ?: "unknown"
         val numEffects = theme?.effects?.size ?: 0
         """Error = ${state.errorType}, Num effects = $numEffects, Play = ${state.playRequested},
                     Video volume = ${state.videoVolume}, music effect = [$musicEffectText],
                      recommended sound playing = [$recommendedSoundPlaying]""".trimIndent()
      } else "LOADING..."

      // Gives "title - artist" only for an EditorMusicEffect. Any other audio item, or none, gives
      // null.
      val musicEffectTitle =
         (musicEffect as? EditorMusicEffect)?.let { "${(musicEffect as EditorMusicEffect).sourceTitle} " + "- ${(musicEffect as EditorMusicEffect).sourceArtist}" }

      // Hidden while a theme is being applied (progress not null) or while play is disabled.
      val showPlayButton =
         state.applyThemeProgress == null && !state.isPlayDisabled
      uiState.emit(
         PrireNixUiState(
            loadingThemesState = state.loadingThemesState,
            applyThemeProgress = state.applyThemeProgress,
            errorType = state.errorType,
            playingTrackInfo = musicEffectTitle,
            durationText = durationText,
            themes = state.themes,
            recommendedSounds = state.tracks,
            scrollToFirstRecommendedSoundTrack = state.scrollToFirstRecommendedSoundTrack,
            showPlayButton = showPlayButton,
            // A set flag stays while a recommended track downloads; the download's end clears it.
            recommendedSoundInProgress = uiState.value.recommendedSoundInProgress &&
               state.tracks.any { it.downloadStateType == DownloadStateType.IN_PROGRESS }
         )
      )

      if (theme != null && !state.isLoading()) {
         playerControl?.apply {
            setSource(errorListener)
            setVideoRanges(0, theme.videos)
            setEffects(Effects(Stack<VisualTimedEffect>().apply { addAll(theme.effects) }))
            // Rewinds after the new source and effects are set, so the previous position does not
            // carry over to the new theme.
            seekTo(0, false)

            // A null audio item clears the music effects through an empty list.
            val audioItems = state.audioItem?.let { listOf(it) } ?: emptyList()
            setMusicEffects(audioItems)
         }

         // Runs even when there is no player control, so the volume still reaches the base class.
         setVolume(state.videoVolume)
         if (state.playRequested) {
            play(true)
         }
      }
   }

   fun onClearedInternal() {
   }

   /** The player plays the chosen theme's clips again from the start (after the volumes changed). */
   fun updatePlayerRange() {
      val theme = prireNixManager.getUiState().theme ?: return
      playerControl?.setVideoRanges(0, theme.videos)
   }

   /** The screen's close (click kind 3): stops loading themes and the preview before the screen goes. */
   fun requestClose() {
      prireNixManager.cancelLoadingThemes()
      pause(true)
   }

   /**
    * Clears progress and error and requests play, so the screen falls back to playing what is
    * already loaded.
    */
   fun cancelApplyingTheme() {
      Log.d("PrireNixManager", "Cancel applying theme")
      if (LogConfig.logger != null) SdkLog.log("PrireNixManager", "Cancel applying theme")
      prireNixManager.run {
         applyThemeJob?.cancel()
         applyThemeJob = null
         uiStateFlow.update { it.copy(applyThemeProgress = null, errorType = null, playRequested = true) }
      }
      play(true)
   }

   /**
    * Detaches the player source first. Both outcomes clear the error and re-enable play.
    */
   fun handleAdjustTrackResult(applyChanges: Boolean) {
      playerControl?.setSource(null)

      prireNixManager.apply {
         val newState = if (applyChanges) {
//            Apply changes
            val newUiState: PrireNixState
            newUiState = getUiState().copy(errorType = null, playRequested = true, isPlayDisabled = false)
            newUiState

         } else {
//            Restore track without changes
            val initialOffset = selectedEffectFlow.value?.defaultPosition ?: 0L
            val newUiState = getUiState().copy(
               errorType = null,
               audioItem = (getUiState().audioItem as? EditorMusicEffect)?.copy(startOnSourceMs = initialOffset),
               playRequested = true, isPlayDisabled = false
            )

            newUiState
         }
         // Clear adjust track state
         selectedEffectFlow.update { null }
         uiStateFlow.update { newState }
      }
   }

   /**
    * Seek bar progress 0..100 becomes a fraction, e.g. 75 -> 0.75. When cancelling with no stored
    * volumes, both values are null.
    */
   fun handleVolumeResult(videoVolume: Int, musicVolume: Int, applyChanges: Boolean) {
      // Convert initial progress values (0..100) to floats (0.0..1.0)
      val initial = volumeState.value
      val initialVideo = initial?.originalVolume?.div(100f)
      val initialAdditional = initial?.additionalVolume?.div(100f)

      // If applying changes, use current volume progress values, otherwise restore initial values
      val (newVideo, newAdditional) = if (applyChanges) {
         videoVolume / 100f to musicVolume / 100f
      } else {
         initialVideo to initialAdditional
      }

      uiState.update {
         it.copy(showPlayButton = true)
      }

      // Sets the volumes first, then the player range, then completes the player.
      viewModelScope.launch {
         setVolumesAction(
            newVideo to newAdditional, isInternalCall = true
         )
         updatePlayerRange()
         playerControl?.complete()
      }

      // Clear stored volume values
      volumeState.value = null
   }

   /**
    * Cancels the theme job before releasing the player, then stops theme loading in the manager
    * and marks it not ready.
    */
   fun releaseResources(holder: SurfaceHolder) {
      Log.d(TAG, "Release resources")
      if (LogConfig.logger != null) SdkLog.log(TAG, "Release resources")
      themeJob?.cancel()
      themeJob = null


      releasePlayer(holder)

      // Clear stored volume values
      volumeState.value = null

      Log.d("PrireNixManager", "Stop processing")
      if (LogConfig.logger != null) SdkLog.log("PrireNixManager", "Stop processing")
      prireNixManager.run {
         cancelLoadingThemes()
         isReady = false
         loadThemesJob?.cancel()
         loadThemesJob = null
      }
   }

   /**
    * Clears the effects and marks every track as not playing. The track info is dropped only when
    * clearTrackInfo is true.
    */
   fun removeRecommendedSoundTrack(clearTrackInfo: Boolean) {
      val scope = viewModelScope

      prireNixManager.run {
         effectsRepository.setMusicEffects(emptyList())
         if (clearTrackInfo) {
            garneRexTrack = null
         }
         uiStateFlow.update { state ->
            state.copy(
               errorType = null,
               audioItem = null,
               tracks = state.tracks.map {
                  it.copy(isPlaying = false)
               },
               playRequested = true
            )
         }

         // Runs in viewModelScope, so the wait is cancelled together with the view model.
         scope.launch(Dispatchers.IO) {
            awaitReady()
         }
      }
   }

   /**
    * Updates only the player. A null copy clears the music effects.
    */
   fun setMusicVolume(volume: Float) {
      val musicEffect =
         prireNixManager.copyWithVolume(volume)?.let { listOf(it) } ?: emptyList()
      playerControl?.setMusicEffects(musicEffect)
   }

   /**
    * Progress 0..100, e.g. 40 -> 0.4. Video volume goes to the repository and the player, music
    * volume (the music bar, SeekBarChangeHandler kind 0) only to the player.
    */
   @JvmName("onSeekBarProgress")
   fun setVolume(progress: Int, isMusic: Boolean) {
      val volume = progress / 100f
      if (!isMusic) {
         prireNixManager.effectsRepository.videoVolume = volume
         super.setVolume(volume)
      } else setMusicVolume(volume)
   }

   companion object {
      private const val TAG = "PrireNixVM"
   }
}
