/*
 * Wraps an ExoPlayer that previews one music track, along with its source duration, trim range,
 * fade and volume. setSource must run first: it builds a progressive media source, creates and
 * prepares the player, copies volume and fade, resolves the duration and resets the trim range to
 * the whole track. applyTrimRange turns percentage bounds into milliseconds against that duration.
 * play and pause toggle playWhenReady; release stops and frees the player and sets it to null,
 * after which play and pause do nothing until setSource runs again.
 */
package app.music.config

import android.content.Context
import android.util.Log
import android.util.Range
import app.media7.MediaDurationReader
import ue.MediaTimeRange
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.IOException
import kotlin.math.roundToLong
import kotlinx.coroutines.Job
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory

class MusicEditPlayer(context: Context, private val audioDurationExtractor: MediaDurationReader) {
    @JvmField
    var player: ExoPlayer? = null
    /**
     * PlaybackPositionPoller keeps looping only while this job is non-null and not cancelled.
     */
    var job: Job? = null

    var sourceDurationMs = 0L
    @JvmField
    var trimRange = MediaTimeRange(0L, 0L)
    @JvmField
    var fadeEffect: FadeEffect = FadeEffect.NONE
    @JvmField
    var volume = 0f

    fun setSource(context: Context, musicEffect: EditorMusicEffect) {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val extractorsFactory = DefaultExtractorsFactory()
        synchronized(extractorsFactory) {
            extractorsFactory.setConstantBitrateSeekingEnabled(true)
        }
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        val mediaItem = MediaItem.fromUri(musicEffect.playUri)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setDrmSessionManagerProvider { DrmSessionManager.DRM_UNSUPPORTED }
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(mediaItem)
        player = ExoPlayer.Builder(context).build().apply {
            setMediaSource(mediaSource)
            prepare()
        }
        volume = musicEffect.volume
        fadeEffect = musicEffect.fadeEffect
        // A positive duration from the effect is used as is; otherwise it is read from the URI,
        // and an IllegalArgumentException or IOException yields 0, making the trim range 0..0.
        sourceDurationMs = if (musicEffect.sourceDurationMs > 0L) {
            musicEffect.sourceDurationMs
        } else {
            try {
                audioDurationExtractor.getDurationFromUri(context, musicEffect.playUri)
            } catch (e: IllegalArgumentException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                // The warning is forwarded to SdkLog only when a LogConfig handler is set.
                if (LogConfig.handler != null) {
                    SdkLog.forward("EditMusicExoPlayer", "setSource: cannot extract duration")
                }
                0L
            } catch (e: IOException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                if (LogConfig.handler != null) {
                    SdkLog.forward("EditMusicExoPlayer", "setSource: cannot extract duration")
                }
                0L
            }
        }
        trimRange = MediaTimeRange(0L, sourceDurationMs)
    }

    fun applyTrimRange(range: Range<Float>) {
        // Bounds are percentages of the source: with a 200000 ms track, 25..75 gives 50000..150000
        // ms.
        val start = (range.lower * sourceDurationMs / 100f).roundToLong()
        val end = (range.upper * sourceDurationMs / 100f).roundToLong()
        trimRange = MediaTimeRange(start, end)
    }

    fun play() {
        player?.setPlayWhenReady(true)
    }

    fun pause() {
        player?.setPlayWhenReady(false)
    }

    fun release() {
        player?.let {
            it.stop()
            it.clearMediaItems()
            it.release()
        }
        player = null
    }
}
