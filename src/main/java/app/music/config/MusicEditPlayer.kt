package app.music.config

import Jd.m0_2
import N1.b0_2
import Ra.e_2
import V1.l
import android.content.Context
import android.util.Log
import android.util.Range
import app.logging.LogForwarder
import app.media7.MediaDurationReader
import ue.MediaTimeRange
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.n_2
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.IOException
import kotlin.math.roundToLong
import kotlinx.coroutines.Job
import q1.w_2
import rf.c_2
import x1.j_2
import x1.t_2

/**
 * Holds one player plus the trim range, fade and volume taken from an [EditorMusicEffect].
 */
internal class MusicEditPlayer(context: Context, private val audioDurationExtractor: MediaDurationReader) {
    var player: t_2? = null
    var job: Job? = null

    var sourceDurationMs = 0L
    var trimRange = MediaTimeRange(0L, 0L)
    var fadeEffect: n_2 = n_2.i
    var volume = 0f

    fun setSource(context: Context, musicEffect: EditorMusicEffect) {
        val dataSourceFactory = c_2(context)
        val extractorsFactory = l()
        synchronized(extractorsFactory) {
            extractorsFactory.d = true
        }
        val extractorFactory = m0_2(7, extractorsFactory)
        val loadErrorHandlingPolicy = e_2(13)
        val mediaItem = w_2.a(musicEffect.playUri)
        val mediaSource = b0_2(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            C1.j_2.a,
            loadErrorHandlingPolicy,
            1048576,
            null
        )
        player = j_2(context).a().apply {
            N1(mediaSource)
            J1()
        }
        volume = musicEffect.volume
        // A stored duration above zero is used as is. Otherwise it is read from the URI, and a
        // read failure gives 0.
        sourceDurationMs = if (musicEffect.sourceDurationMs > 0L) {
            musicEffect.sourceDurationMs
        } else {
            try {
                audioDurationExtractor.getDurationFromUri(context, musicEffect.playUri)
            } catch (e: IllegalArgumentException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                // Logcat always gets the warning with the exception. The message is forwarded only
                // when a log handler is set.
                if (LogConfig.handler != null) {
                    LogForwarder.forward("EditMusicExoPlayer", "setSource: cannot extract duration")
                }
                0L
            } catch (e: IOException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                if (LogConfig.handler != null) {
                    LogForwarder.forward("EditMusicExoPlayer", "setSource: cannot extract duration")
                }
                0L
            }
        }
        // A new source resets the trim to the whole track, so it never keeps the previous range.
        trimRange = MediaTimeRange(0L, sourceDurationMs)
    }

    fun applyTrimRange(range: Range<Float>) {
        // Bounds are percentages of the source length. For a 200000 ms source, 25f..75f gives
        // 50000..150000 ms. With a zero duration every range becomes 0..0.
        val start = (range.lower * sourceDurationMs / 100f).roundToLong()
        val end = (range.upper * sourceDurationMs / 100f).roundToLong()
        trimRange = MediaTimeRange(start, end)
    }

    fun play() {
        player?.P1(true)
    }

    fun pause() {
        player?.P1(false)
    }

    /**
     * The reference is cleared even when it was already null, so play and pause do nothing
     * afterwards.
     */
    fun release() {
        player?.let {
            it.W1()
            it.P0()
            it.K1()
        }
        player = null
    }
}
