/*
 * Holds the cover screen's state and drives its preview player and thumbnail results.
 * preparePlayer takes a player from the pool, configures it from the export params and seeks to
 * the saved position; releasePlayer hands it back and clears the field, so the two are paired per
 * surface. As the thumbnail result handler it receives callbacks a, b and c: bitmaps go to
 * thumbsFlow, metadata to thumbsResult, and errors are dropped. coverData holds the chosen cover,
 * and isGalleryPhoto decides whether resetCover may clear it.
 */
package app.ui.cover

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import app.editor.BaseScreenViewModel
import app.editor5.EditorConfig
import app.editor5.ExportParamsHolder
import app.editor.PlayerCallbackDispatcher
import app.editor.session.SessionHelper
import app.effects.error.VideoPlayerPool
import app.effects.media.ActionPerIntervalHandler
import app.media3.MediaValidator
import app.util3.EffectUtils
import app.logging.StringUtils
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.player.VideoPlayer
import app.gallery.host.OnceValue
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.q_2
import com.fenriro.sdk.ve.thumbs.ThumbResultHandler
import editor.effects.ErrorState
import editor.effects.ThumbnailHandlers
import android.os.ParcelUuid
import app.analytics.ScreenOpenEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

//初始化时把 thumbsResult / thumbsFlow / listener 全部接好。
class CoverViewModel(
    val context: Context,
    val editorConfig: EditorConfig,
    val sessionHelper: SessionHelper,
    private val exportParamsHolder: ExportParamsHolder,
    val mediaDataGalleryValidator: MediaValidator,
    private val videoPlayerProvider: VideoPlayerPool,
    val actionHandler: ActionPerIntervalHandler,
    private val thumbCollectorsCache: ThumbnailHandlers
) : BaseScreenViewModel(), q_2 {

    /**
     * Starts with an ErrorState event wrapped in OnceValue, so a new observer sees that before any
     * load.
     */
    val coverEvents = MutableLiveData<OnceValue<Any>>(OnceValue(ErrorState.INSTANCE))

    var player: VideoPlayer? = null
    private var thumbProcessor: ThumbCollectorHandler? = null

    // store previous cover position for resuming playback.
    var position: Long = 0

    // The cover thumbnail strip's names (ThumbnailPickerView): the export params it shows, its
    // thumbnail collector (the one released with the player), the handlers it is acquired from, the
    // callback it reports to, and the chosen cover position.
    val projectHolder: ExportParamsHolder get() = exportParamsHolder
    var thumbsCollector: ThumbCollectorHandler?
        get() = thumbProcessor
        set(value) { thumbProcessor = value }
    val thumbCollectorFactory: ThumbnailHandlers get() = thumbCollectorsCache
    val thumbsCallback: ThumbResultHandler get() = thumbsListener
    var coverPositionMs: Long
        get() = position
        set(value) { position = value }

    init {
        // the start position map is built but not kept
        emptyMap<Any, Int>()
    }

    val coverData = MutableLiveData(CoverData(Uri.EMPTY, isFromGallery = false))

    val thumbsResult = MutableLiveData<ResultVideoThumbsMeta>()

    /**
     * No replay: tryEmit from b drops a list when there are no collectors, and also when two lists
     * are already buffered for a slow collector.
     */
    val thumbsFlow = MutableSharedFlow<List<Bitmap>>(extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.SUSPEND)

    var isGalleryPhoto: Boolean = false

    /**
     * Keeps a gallery cover but always rewinds the saved position to 0.
     */
    fun resetCover() {
        if (!isGalleryPhoto) {
            coverData.value = CoverData(Uri.EMPTY, false)
        }
        position = 0
    }

    fun preparePlayer(surfaceHolder: SurfaceHolder) {
        val params = exportParamsHolder.params ?: return
        // A player that is still alive is kept as is, so repeated calls do not reconfigure it.
        if (player?.isPlaybackAlive() == true) {
            return
        }
        val effects = params.effects
        StringUtils.logWarning("Effects = ", effects.toString(), "CoverVM", "tag", "message")
        val inputSize = params.coverFrameSize
        player = videoPlayerProvider.acquire(inputSize)
        val player = player ?: return
        // On failure the acquired player stays in the field until releasePlayer returns it to the
        // pool.
        if (!player.isPlaybackAlive()) {
            Log.w("CoverVM", "Player is not initialized")
            if (LogConfig.listener != null) {
                SdkLog.log("CoverVM", "Player is not initialized")
            }
            return
        }

        player.setMuted(true)
        player.setSource(playerCallback)
        player.attachSurface(surfaceHolder)
        player.setEffects(effects)
        player.setVideoRanges(0, params.videoRanges.data)
        // position is narrowed to Int, so values past Int.MAX_VALUE wrap.
        player.seekTo(position.toInt(), false)
    }
    fun releasePlayer(surfaceHolder: SurfaceHolder) {
        Log.d("CoverVM", "releaseResources")
        if (LogConfig.listener != null) {
            SdkLog.log("CoverVM", "releaseResources")
        }
        thumbProcessor?.k()
        player?.detachSurface(surfaceHolder)
        player?.let { videoPlayerProvider.release(it) }
        // Clearing the field lets the next preparePlayer acquire a fresh player.
        player = null
    }

    /**
     * Thumbnail errors are ignored.
     */
    override fun a(error: Throwable) {
    }

    override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {
        // Bitmaps of every entry are joined in map order and null slots dropped, e.g. [a, null]
        // and [b] become [a, b].
        thumbsFlow.tryEmit(data.values.flatten().filterNotNull())
    }

    override fun c(result: ResultVideoThumbsMeta) {
        // Start offsets are running sums of durations: durations 3, 5, 2 give [0] + [3, 8] = [0,
        // 3, 8]; the last duration never counts, and an empty result gives [0].
        val videoCountToStartPosition = listOf(0L) + result.videoRangesThumbsMeta
            .dropLast(1)
            .map { it.durationMicroSec }
            .runningReduce { acc, i -> acc + i }
        // the start position map is built but not kept
        result.videoRangesThumbsMeta.map { key -> key.uuid }
            .zip(videoCountToStartPosition)
            .toMap()
        thumbsResult.value = result
    }

    /** Reports that the cover screen opened, as [info] describes it (none without a screen name). */
    fun setScreenInfo(info: ScreenOpenEvent?) {
        if (info != null) applyEffect(info)
    }

    /**
     * This and playerCallback are initialized last in declaration order, so they are null if read
     * earlier during construction.
     */
    private val thumbsListener = ThumbResultHandler(this)

    private val playerCallback = PlayerCallbackDispatcher(2, this)
}
