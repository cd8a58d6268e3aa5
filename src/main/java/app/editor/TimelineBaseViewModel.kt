package app.editor

import kotlin.math.roundToInt
import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import geometry.Viewport
import app.editor.session.SessionHelper
import app.editor.session.SessionHelperImpl
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.error.VideoPlayerPool
import app.effects.media.ExportConfig
import app.effects.media.ExportConfigImpl
import app.effects.media.VibrationManager
import app.gallery.host.MediaItemEvent
import app.hardware.HardwareClassSource
import app.sellafen.MaskRendererFactory
import app.media3.DurationFormatter
import app.preview.PreviewTimelineViewModel
import app.editor5.ThumbParams
import app.track.ResolutionCalculator
import app.track.VideoRecordRange
import ue.MediaTimeRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.player.VideoPlayer
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.q_2
import com.fenriro.sdk.ve.thumbs.ThumbResultHandler
import editor.effects.AspectRatioProvider
import editor.effects.EditorEffectsRepository
import editor.effects.ThumbnailHandlers
import editor.effects.TimelineMediaItem
import effect.timeline.TimelineEffect
import effect.timeline.Effects
import app.audio.AudioItem
import java.util.SortedSet
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Base ViewModel for screens built around the shared timeline component.
 *
 * Responsibilities:
 * - Obtains the player for a surface and releases it again.
 * - Loads timeline thumbnails and keeps their metadata.
 * - Keeps the timeline effects and the selected effect, applying them through subclass hooks.
 * - Provides helpers used by the shared timeline
 *   (seeking, free timeline index and next-effect queries).
 */
abstract class TimelineBaseViewModel(
    context: Context,
    val videoPlayerProvider: VideoPlayerPool,
    maskRenderFactory: MaskRendererFactory,
    effectsRepository: EditorEffectsRepository,
    sessionHelper: SessionHelper,
    mediaSizeResolver: ResolutionCalculator,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    mediaResolutionProvider: HardwareClassSource,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: ExportConfig,
    thumbAspectProvider: AspectRatioProvider,
    thumbCollectorsCache: ThumbnailHandlers
) : BaseScreenViewModel(),
    q_2 {

    val effectsRepository: EditorEffectsRepository = effectsRepository
    val sessionHelper: SessionHelper = sessionHelper
    val mediaSizeResolver: ResolutionCalculator = mediaSizeResolver
    val vibrationManager: VibrationManager = vibrationManager
    val timelineDurationFormatter: DurationFormatter = timelineDurationFormatter
    val mediaResolutionProvider: HardwareClassSource = mediaResolutionProvider
    val playerScaleType: PlayerScaleType = playerScaleType
    val aspectRatioProvider: ExportConfig = aspectRatioProvider
    val thumbAspectProvider: AspectRatioProvider = thumbAspectProvider
    val thumbCollectorsCache: ThumbnailHandlers = thumbCollectorsCache
    val currentIndex: MutableLiveData<Int> = MutableLiveData()

    /** The player's viewport on the surface, as the player thread posts it. */
    val viewportState = MutableLiveData<Viewport>()
    val thumbMetaState: MutableLiveData<ResultVideoThumbsMeta> = MutableLiveData()
    var videoRangesList: ArrayList<VideoRecordRange> = ArrayList()
    val pendingState: MutableLiveData<Any> = MutableLiveData()
    val thumbsListener: ThumbResultHandler = ThumbResultHandler(this)
    /**
     * With replay 0 and no extra buffer, nothing is kept for later collectors. b() emits from a
     * coroutine in viewModelScope, which suspends until the current collectors take the data.
     */
    val effectsFlow: MutableSharedFlow<Map<*, *>> =
        MutableSharedFlow(replay = 0, onBufferOverflow = BufferOverflow.SUSPEND)
    val effectsSource: SharedFlow<Map<*, *>> = effectsFlow.asSharedFlow()
    val isPlaying: MutableLiveData<Boolean> = MutableLiveData(false)
    val selectedEffects: MutableLiveData<List<TimelineEffect>> = MutableLiveData(emptyList())
    val selectedEffect: MutableLiveData<TimelineEffect?> = MutableLiveData(null)
    val sideEffects: MutableLiveData<Any> = MutableLiveData()
    val mediaMissingFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
    /**
     * This flow has no buffer, so an emit suspends until the collector started in init takes it.
     * Each request then re-emits the current index.
     */
    val thumbRequests: MutableSharedFlow<Unit> = MutableSharedFlow()

    /** Seeks the player whenever the current position changes. */
    val indexObserver: Observer<Int> = Observer { position -> seekTo(position) }

    /** Receives playback positions from the player. */
    val rangeObserver: (Long) -> Unit = { positionMs -> playbackPositionMs = positionMs; playbackPosition.postValue(positionMs.toInt()) }

    /** The playback position in ms, as the player reports it. */
    val playbackPosition = MutableLiveData<Int>()

    /** Receives effect changes from the repository: the player draws the repository's timed effects. */
    val effectsCallback: (Effects) -> Unit = { effects -> playerView?.setEffects(effects) }

    var selectedIndex: Int = -1
    var thumbsTask: ThumbCollectorHandler? = null
    var videoDurationSec: Long = 0
    var playerView: VideoPlayer? = null

    /** Cached playhead position (ms). */
    @Volatile
    var playbackPositionMs: Long = 0L

    /**
     * The collector lives as long as viewModelScope. The forever observer is not lifecycle-bound
     * and is removed only in onCleared.
     */
    init {
        viewModelScope.launch(EmptyCoroutineContext) {
            thumbRequests.collect { updateIndex() }
        }
        currentIndex.observeForever(indexObserver)
    }

    /** Convenience entry point to (re)load thumbs. */

    fun loadThumbs(thumbParams: ThumbParams, videos: List<VideoRecordRange>) {
        // The third argument is the zoom times the thumbnails per screen, rounded. For example, a
        // zoom of 2 and 10 thumbnails give 20.
        val frameSize = ThumbConfig(
            thumbParams.width,
            thumbParams.height,
            (thumbParams.scale * thumbParams.count).roundToInt(),
            10000L,
            true
        )
        val sources = ArrayList(videos.map {
            // The play range is inclusive at both ends.
            ThumbVideoRequestParams(it.mediaId, it.sourceUri, MediaTimeRange(it.playFromMs, it.playToMs), it.rotation)
        })
        val req = ThumbRequestParams(frameSize, sources)
        val cacheKey = getTimelineKey()


        // thumbsTask is replaced on every call, and release and onCleared call clearPending() on the latest
        // task only. The cache is keyed by getTimelineKey(), so equal keys share a collector
        // entry.
        thumbsTask = thumbCollectorsCache.acquireHandler(cacheKey, thumbsListener, null)
        thumbsTask?.setParams(req)
        thumbsTask?.let { ThumbCollectorHandler.stopAndCollectFirstFrames(it) }
    }

    companion object {
        /**
         * Logs [text] as a warning and forwards it to [SdkLog] when [LogConfig.logger] is set.
         */
        @JvmStatic
        fun logError(throwable: RuntimeException, text: String) {
            Log.w("TimelineBaseViewModel", text, throwable)
            if (LogConfig.logger != null) {
                SdkLog.log("TimelineBaseViewModel", text)
            }
        }
    }

    /**
     * Stops thumbnail tasks, detaches the repository callback, and releases the current player view.
     */
    open fun release() {
        // The callback is detached first, so repository changes stop reaching updateEffects before
        // the player goes away.
        effectsRepository.effectsChangedCallbacks.remove(effectsCallback)
        playerView?.let {
            videoPlayerProvider.release(it)
        }
        // After this, seekTo, play, pause and setMusicEffects become no-ops through the null-safe
        // calls.
        playerView = null
        clearSelectedEffect()
        thumbsTask?.clearPending()
        // setValue must run on the main thread. The selected effect is cleared through a post, so
        // it can still read as the old value right after this line.
        selectedEffects.setValue(emptyList())
    }

    /** Clears the currently selected effect in the timeline. */

    open fun clearSelectedEffect() {
        // postValue lands on a later main-loop pass, so getSelectedEffect() right after this still
        // returns the previous effect.
        selectedEffect.postValue(null)
    }

    /** Seeks the attached player to [index]; currently ignores [index] bounds. */

    fun seekTo(index: Int) {
        playerView?.seekTo(index, false)
    }

    /** Subclass hook: apply [effect] to the player/data store. */
    abstract fun applyEffect(effect: TimelineEffect)

    /**
     * Applies a new set of [effects]; when [planEffectsUpdate] reports changes,
     * the subclass rebuilds them via [buildEffectsForTimeline].
     */

    fun updateEffects(effects: List<TimelineEffect>, selectToMoved: Boolean) {
        val updatePlan = planEffectsUpdate(effects, selectToMoved)
        // The default plan has changeCount 0, so the list is used unchanged unless a subclass
        // plans work.
        val sourceEffects = if (updatePlan.changeCount <= 0) {
            effects
        } else {
            buildEffectsForTimeline(updatePlan.timelineIndex, effects)
        }
        selectedEffects.setValue(sourceEffects)
        updateMediaMissing()
        // This re-emits the index so indexObserver seeks again and the preview reflects the new
        // effects.
        updateIndex()
    }

    /**
     * Builds derived effects for a timeline index.
     */
    abstract fun buildEffectsForTimeline(videoIndex: Int, effects: List<TimelineEffect>): ArrayList<TimelineEffect>

    /**
     * Hook to plan extra work for an effects update.
     * Default: no planned work.
     */
    open fun planEffectsUpdate(effects: List<TimelineEffect>, selectToMoved: Boolean): EffectsUpdatePlan {
        return EffectsUpdatePlan(0, 0)
    }

    /** Default music application; override in subclasses for clip-specific handling. */

    open fun setMusicEffects(musicEffects: List<TimelineEffect>) {
        playerView?.setMusicEffects(musicEffects.filterIsInstance<AudioItem>())
    }

    /**
     * Play/pause; when starting playback within 100 ms of the current position, restarts from 0.
     *
     * @param playing new play state
     * @param force   set the state synchronously instead of posting it
     */

    fun setPlayState(playing: Boolean, force: Boolean) {
        val logText = "setPlayState current = ${isPlaying.getValue()}, playing = " + playing
        Log.d("TimelineBaseViewModel", logText)
        if (LogConfig.logger != null) {
            SdkLog.log("TimelineBaseViewModel", logText)
        }
        // A value posted by an earlier call is not visible here until the main loop runs, so two
        // quick calls can both pass this check.
        if (isPlaying.getValue() != playing) {
            if (force) {
                isPlaying.setValue(playing)
            } else {
                isPlaying.postValue(playing)
            }
            if (playing) {
                clearSelectedEffect()
                val currentTime = currentIndex.getValue() ?: 0
                // If we're within 100 ms of the index, nudge to 0.
                if (kotlin.math.abs(playbackPositionMs - currentTime) <= 100L) {
                    playerView?.seekTo(0, false)
                }
                playerView?.play(false)
            } else {
                playerView?.pause()
            }
        }
    }

    /** Pauses and stores the selected [effect] for the UI to highlight/edit. */

    fun selectEffect(effect: TimelineEffect) {
        // Pausing never clears the selection, because only starting playback does, so the effect
        // set next stays selected.
        setPlayState(false, false)
        selectedEffect.setValue(effect)
    }

    /** Pauses and seeks to a specific timeline [index]. */

    fun seekToIndex(index: Int) {
        setPlayState(false, false)
        // The index is posted, so it reaches currentIndex and indexObserver on a later main-loop
        // pass, after this method returns.
        viewModelScope.launch(Dispatchers.Default) {
            currentIndex.postValue(index)
        }
    }

    /** Subclasses decide ownership/backing constraints for removable effects. */
    abstract fun isRemovable(effect: TimelineEffect): Boolean

    /** Publishes whether [currentMediaItem] is null. */
    fun updateMediaMissing() {
        mediaMissingFlow.value = currentMediaItem() == null
    }

    /**
     * Replaces an existing [effect] by uuid and reapplies it if it is selected.
     * Returns whether an effect with that uuid was found.
     */

    fun replaceEffect(effect: TimelineEffect): Boolean {
        // map is eager, so found is final before the return. updateEffects runs even when no uuid
        // matched and re-sets the same list.
        var found = false
        updateEffects(getSelectedEffects().map {
            if (it.uuid == effect.uuid) {
                found = true
                effect
            } else {
                it
            }
        }, false)
        // Effects are matched by uuid here, not by equals, so an edited copy of the selected
        // effect is reapplied.
        if (getSelectedEffect()?.uuid == effect.uuid) {
            applyEffect(effect)
        }
        updateIndex()
        return found
    }

    /**
     * Obtains the player for the given [surfaceHolder] and [videoRanges].
     * Syncs effects, volume, scaling, and callbacks.
     */

    open fun attachPlayer(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>) {
        // playerView is assigned even when the player is not prepared, so release() still hands it
        // back to the pool.
        val res = videoPlayerProvider.acquire(getPlayerSize())
        val effectsRepo = effectsRepository
        val volume = effectsRepo.videoVolume
        videoRangesList = ArrayList(videoRanges)
        playerView = res
        if (res.isPlaybackAlive()) {
            // Every range plays at the repository's video volume.
            res.setVolume(volume)
            // Preview mode is on only for PreviewTimelineViewModel and its subclasses.
            res.setPreviewMode(this is PreviewTimelineViewModel)
            val scaleType = playerScaleType
            res.setScaleType(scaleType)
            res.setSource(PlayerCallbackDispatcher(1, this))
            res.attachSurface(surfaceHolder)
            res.setEffects(effectsRepo.playerEffects)
            res.setVideoRanges(0, videoRangesList)
            res.applySettings(effectsRepo.playerSettings)
            // The callback is registered only for a prepared player. Removing it in release() is
            // harmless when it was never added.
            effectsRepo.effectsChangedCallbacks.add(effectsCallback)
            val musicEffects = effectsRepo.musicEffects
            setMusicEffects(musicEffects.filterIsInstance<TimelineEffect>())
        } else {
            val text =
                "Player error: " + "Player is not prepared"
            Log.w("TimelineBaseViewModel", text, null)
            if (LogConfig.logger != null) {
                SdkLog.log("TimelineBaseViewModel", text)
            }
        }
    }

    /** Thumbnail errors are ignored. */
    final override fun a(error: Throwable) {
    }

    /** Publishes new thumbnail data to [effectsSource]. */
    final override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {
        viewModelScope.launch { effectsFlow.emit(data) }
    }

    /** Stores thumbnail meta; updates media-missing state. */

    final override fun c(meta: ResultVideoThumbsMeta) {
        // This uses integer division. For example, 12999 gives 12.
        videoDurationSec = meta.totalDurationMicroSec / 1000L
        // setValue requires the main thread.
        thumbMetaState.setValue(meta)
        updateMediaMissing()
    }

    /** Cancels thumb work and detaches the position observer. */

    public override fun onCleared() {
        thumbsTask?.clearPending()
        currentIndex.removeObserver(indexObserver)
    }

    /**
     * Posts a [MediaItemEvent] when [currentMediaItem] is set.
     * Returns `true` when there is no such item.
     */

    fun checkMediaReady(): Boolean {
        val mediaItem = currentMediaItem()
        if (mediaItem != null) {
            sideEffects.setValue(MediaItemEvent(mediaItem))
        }
        // The result is true exactly when no event was posted.
        return mediaItem == null
    }

    /** Toggles current play state. */

    fun togglePlayState() {
        (isPlaying.getValue() ?: return).let { current ->
            setPlayState(!current, false)
        }
    }

    /** Removes [effect] (notifying the session when removable) and propagates the update. */

    fun removeEffect(effect: TimelineEffect) {
        val currentEffects = getSelectedEffects()
        // Non-removable effects are still dropped from the list. Only the session notification is
        // skipped.
        if (isRemovable(effect)) {
            notifyEffectRemoved(effect)
        }
        val filtered = currentEffects.filter {
            it.uuid != effect.uuid
        }
        updateEffects(filtered, false)
    }

    /** Tells the session helper to drop what it keeps for the removed [effect]. */
    open fun notifyEffectRemoved(effect: TimelineEffect) {
        // sessionHelper must be a SessionHelperImpl, or this cast throws ClassCastException. The
        // same applies in getPlayerSize.
        val uuid = effect.uuid.toString()
        (sessionHelper as SessionHelperImpl).removeWhere { id -> id == uuid }
    }

    /**
     * Among the timeline indices with no effect around [frameMs], picks the one
     * whose next effect after [frameMs] starts latest (or has none).
     *
     * Contract:
     * - @param frameMs time to check
     * - @param timeWindow lead time (ms) before an effect start that counts as overlapping
     * - @param currentEffects effects to consider
     */

    open fun findNearestTimelineIndex(frameMs: Long, timeWindow: Long, currentEffects: List<TimelineEffect>): Int? {
        // For example, if the free indices are {0, 2}, index 0 has its next effect at 8000, and
        // index 2 has none, index 2 wins with Long.MAX_VALUE. The result is null when no index is
        // free.
        val best = collectTimelineIndices(frameMs, timeWindow, currentEffects)
        val transformed = best.map { index: Int ->
            Pair(index, currentEffects
                .filter { effect ->
                    index == effect.timelineIndex && effect.startOnTimelineMs > frameMs
                }
                .minOfOrNull { it.startOnTimelineMs }
                ?: Long.MAX_VALUE)
        }
        // On ties, maxByOrNull keeps the first match, which is the lowest index because the set is
        // sorted.
        val latestPair = transformed.maxByOrNull { it.second }
        return latestPair?.first
    }
    /**
     * Computes how long the app can stay at [getCurrentFrame] on timeline [lastKnownTimelineIndex]
     * before the next effect there starts, ignoring the selected effect.
     * If no effect follows, returns [frameInterval]; the result never exceeds [frameInterval].
     */
    fun findNextEffectDelay(lastKnownTimelineIndex: Int, getCurrentFrame: Long, frameInterval: Long): Long {
        // Check effects that belong to the current clip (same timeline index),
        // skipping the currently selected one, and only looking ahead.
        val sameClipAhead: List<TimelineEffect> =
            getSelectedEffects().filter { item ->
                val isSameEffect = item.uuid == selectedEffect.value?.uuid
                // Effects on other indices are ignored. When nothing is selected, no effect is
                // skipped by uuid.
                val isSameIndex = item.timelineIndex == lastKnownTimelineIndex
                // The comparison is inclusive, so an effect starting exactly now gives a delay of
                // 0.
                val startsInFuture = item.startOnTimelineMs >= getCurrentFrame
                !isSameEffect && isSameIndex && startsInFuture
            }

        // Find the earliest upcoming effect on this clip.
        val nextEffectsProhibit = sameClipAhead.minByOrNull { it.startOnTimelineMs }

        // If nothing is coming, keep playing for the given window.
        if (nextEffectsProhibit == null) return frameInterval

        // Otherwise, stay on this clip until the next effect starts (but never more than [frameInterval]).
        val delayMs = nextEffectsProhibit.startOnTimelineMs - getCurrentFrame
        // For example, at frame 3000, with the next effect at 3400 and an interval of 1000, the
        // result is 400.
        return minOf(delayMs, frameInterval)
    }

    /**
     * Pauses, then applies [effect] unless it is null or already selected;
     * in that case the selection is cleared.
     */

    fun setCurrentEffect(effect: TimelineEffect?) {
        setPlayState(false, false)
        // This compares with equals, unlike replaceEffect, which matches by uuid. Passing the
        // selected effect again toggles the selection off.
        if (effect != null && getSelectedEffect() != effect) {
            applyEffect(effect)
        } else {
            clearSelectedEffect()
        }
    }

    /** Subclass mapping for the total number of timeline slots. */
    abstract fun getTimelineCount(): Int

    /** Selected effects for the timeline; never null. */
    @JvmName("getSelectedEffectsList") // selectedEffects' getter has the plain JVM name
    fun getSelectedEffects(): List<TimelineEffect> {
        val list: List<TimelineEffect> = selectedEffects.getValue() ?: emptyList<TimelineEffect>()
        return list
    }

    /** Pixel size for the player view from the configured resolution and aspect ratio. */
    fun getPlayerSize(): Size {
        val provider = mediaResolutionProvider
        val calcRes = provider.hardwareClass.aspectRatioSource
        val settings: AspectSettings? = (sessionHelper as SessionHelperImpl).deserializeAspect()
        val aspectRatio: AspectRatio = settings?.aspectRatio
            ?: (aspectRatioProvider as ExportConfigImpl).provideAspectRatio()
        return mediaSizeResolver.calculateSizeForResolution(calcRes, aspectRatio)
    }

    /** Stable key for the timeline (used by caches). */
    abstract fun getTimelineKey(): String

    /** Currently selected effect, if any. */
    fun getSelectedEffect(): TimelineEffect? {
        return selectedEffect.getValue()
    }

    /** Media item reported by the subclass, if any. */
    abstract fun currentMediaItem(): TimelineMediaItem?

    /** Re-emits the current index (0 when unset) so observers run again. */
    fun updateIndex() {
        // LiveData notifies observers on every setValue, even with an equal value, so this forces
        // a seek.
        currentIndex.setValue(currentIndex.getValue() ?: 0)
    }

    /** Timeline indices that have no effect overlapping [currentFrame]. */
    fun collectTimelineIndices(currentFrame: Long, frameInterval: Long, currentEffects: List<TimelineEffect>): SortedSet<Int> {
        val overlapping = ArrayList<TimelineEffect>()
        for (effect in currentEffects) {
            // The window is inclusive. For example, start 5000, duration 2000 and interval 500
            // give 4500..7000, so frame 4600 counts as overlapping.
            val start = effect.startOnTimelineMs - frameInterval
            val end = effect.startOnTimelineMs + effect.effectDurationMs
            if (currentFrame <= end && start <= currentFrame) {
                overlapping.add(effect)
            }
        }
        val occupied = overlapping
            .map { it.timelineIndex }
            .toSet()
        // For example, a count of 3 with {1} occupied gives {0, 2}. A count of 0 gives an empty
        // set.
        val indices = (0 until getTimelineCount())
            .toSet()
            .minus(occupied)
            .toSortedSet()
        return indices
    }

    // The player's position report (EventObserver kind 2): the played range, the whole video until
    // a trim narrows it; the player loops back to its start; the progress follows each report.
    var trimStartMs = 0L
    var trimEndMs = Long.MAX_VALUE
    val player: VideoPlayer get() = requireNotNull(playerView)
    val progressMs = MutableLiveData<Long>()
    fun updateProgress() = progressMs.postValue(playbackPositionMs)
}
