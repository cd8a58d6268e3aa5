/*
 * Coordinates the main ExoPlayer, which plays a list of recorded ranges, with two MusicTrack
 * instances that play audio effects against one continuous timeline. A position is carried either
 * as a Dimensions of media item index and offset, or as an absolute timeline position, and seekTo
 * turns the first form into the second for the tracks. resetSpeed pushes a speed chosen from the
 * timed filters to the main player and the primary track. updateDecodeParams keeps per-media
 * decoding parameters in step with the surface size and crop, and setEffects rebuilds the music
 * track's players.
 */
package app.decoder

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import android.view.Surface
import app.frame.FrameListener
import app.audio.AudioItem
import app.playback.PlayerHolder
import app.track.Dimensions
import app.track.VideoRecordRange
import app.video.player.PlayerStateHelper
import app.video2.DurationHelper
import com.fenriro.sdk.ve.media.DecodeParams
import com.google.android.gms.internal.measurement.z1_2
import effect.timeline.SpeedTimedEffect
import java.io.IOException
import kotlin.math.abs
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer

internal class MusicPlayer(
    val context: Context,
    val durationHelper: DurationHelper
) {
    var exoPlayer: ExoPlayer? = null
    var primaryTrack: MusicTrack? = null
    var musicTrack: MusicTrack? = null
    var savedSpeed = 0f
    var hasMusic = false
    var videoSource: PlayerHolder? = null
    var pendingCount = 0
    var surfaceTexture: SurfaceTexture? = null
    var surface: Surface? = null
    var textureId = 0
    var listener: PlayerStateHelper? = null
    val recordRanges = ArrayList<VideoRecordRange>()
    val musicEffects = ArrayList<AudioItem>()
    var surfaceSize: Size = Size(720, 1280)
    /**
     * Keyed by media id in insertion order. An entry is created on first use and is only updated
     * in place after that.
     */
    val decodeParams = LinkedHashMap<ParcelUuid, DecodeParams>()
    var speed: Float = 1f
    var autoSpeed = true
    var filters: List<SpeedTimedEffect> = emptyList()
    val frameListener = FrameListener(1, this)
    val playerListener = ExoPlayerListener(this)

    /**
     * With autoSpeed off, the speed is forced to 1. Otherwise the first filter active at the
     * current time bundle decides. With no filter active, the speed snaps back to 1 only when it
     * is more than 0.1 away, so 1.05 stays and 1.2 becomes 1. In every branch only the main player
     * and primaryTrack receive the new speed.
     */
    fun resetSpeed() {
        if (!autoSpeed) {
            if (speed != 1f) {
                speed = 1f
                exoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
                primaryTrack?.setSpeed(speed)
            }
            return
        }
        // Without a player there is no time bundle, and the speed is left unchanged.
        val timeBundle = getTimeBundle() ?: return
        val matchedFilter = filters.find { it.isActiveAt(timeBundle) }
        if (matchedFilter != null) {
            // A matching filter sets its speed, passed on only when it differs, as above.
            if (speed != matchedFilter.speed()) {
                speed = matchedFilter.speed()
                exoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
                primaryTrack?.setSpeed(speed)
            }
            return
        }
        if (abs(1.0f - speed) > 0.1f) {
            speed = 1f
            exoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
            primaryTrack?.setSpeed(speed)
        }
    }

    fun updateDecodeParams() {
        // currentMediaItemIndex is used as an index into recordRanges. With no player, or an index outside the
        // list, nothing is updated.
        val prepareParams = exoPlayer?.currentMediaItemIndex?.let {
            recordRanges.getOrNull(it)
        } ?: return

        val drawParams = prepareParams.drawParams
        val mediaId = prepareParams.mediaId
        val params = decodeParams[mediaId]
        if (params != null) {
            // Each field is written only when it differs, so updateMatrices() runs only for real changes, twice
            // if both changed.
            if (surfaceSize != params.fitSize) {
                params.fitSize = surfaceSize
                params.updateMatrices()
            }
            if (drawParams != params.cropRect) {
                params.cropRect = drawParams
                params.updateMatrices()
            }
            params.setRotation(prepareParams.rotation.angle)
        } else {
            // When there is no cached entry yet, the format is read from the source. If the source
            // has no video track or cannot be opened, nothing is stored and the next call tries
            // again.
            val format = findVideoFormat(context, prepareParams.sourceUri)
            if (format != null) {
                decodeParams[mediaId] = DecodeParams(
                    format,
                    drawParams,
                    surfaceSize
                ).apply {
                    setRotation(prepareParams.rotation.angle)
                }
            }
        }
    }

    /**
     * Returns the format of the first track whose MIME type starts with video/. It returns null
     * when there is no such track or opening the source throws IOException, and the extractor is
     * released in every case.
     */
    private fun findVideoFormat(context: Context, uri: Uri): MediaFormat? {
        var result: MediaFormat? = null
        var extractor: MediaExtractor? = null
        try {
            extractor = MediaExtractor()
            extractor.setDataSource(context, uri, null)
            for (trackIndex in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(trackIndex)
                val mime = format.getString(MediaFormat.KEY_MIME).orEmpty()
                if (mime.startsWith("video/")) {
                    result = format
                    break
                }
            }
        } catch (e: IOException) {
            result = null
        } finally {
            extractor?.release()
        }
        return result
    }

    fun getPositionMs(): Long {
        var result = 0L
        exoPlayer?.apply {
            val index = currentMediaItemIndex
            // The result is z1_2.g over the ranges before the current index, plus currentPosition. It stays 0
            // without a player.
            result = z1_2.g(recordRanges.take(index)) + currentPosition
        }
        return result
    }

    fun getTimeBundle(): Dimensions? {
        return exoPlayer?.run {
            // currentPosition is capped at the current range's playToMs. An index outside recordRanges caps
            // it at 0.
            val maxDuration = recordRanges.getOrNull(currentMediaItemIndex)?.playToMs ?: 0L
            val durationMs = currentPosition.coerceAtMost(maxDuration)
            // width carries the media item index and height the offset in ms, the same order
            // seekTo reads them in.
            Dimensions(currentMediaItemIndex, durationMs.toInt())
        }
    }

    fun seekTo(timeBundle: Dimensions, playWhenReady: Boolean) {
        val time = timeBundle.height
        val pos = timeBundle.width
        exoPlayer?.seekTo(pos, time.toLong())
        if (playWhenReady) {
            exoPlayer?.setPlayWhenReady(true)
        }
        // The tracks take an absolute timeline position, the offset plus the start of item pos
        // from durationHelper. For example, item 2 starting at 5000 with offset 1500 seeks both
        // tracks to 6500.
        primaryTrack?.seekTo(time + durationHelper.getItemStartMs(pos))
        musicTrack?.seekTo(time + durationHelper.getItemStartMs(pos))
    }

    fun setEffects(effects: List<AudioItem>) {
        musicEffects.apply {
            clear()
            addAll(effects)
        }
        // An existing track is reused, and prepare releases its old players before building one
        // per effect.
        if (musicTrack != null) {
            musicTrack?.prepare(musicEffects)
        } else {
            musicTrack = MusicTrack(context, "Music").apply {
                prepare(musicEffects)
            }
        }
        // Players are started only when there are effects and hasMusic is set. Otherwise they stay
        // paused at their source starts.
        if (musicEffects.isNotEmpty() && hasMusic) {
            musicTrack?.start(getPositionMs())
        }
    }
}
