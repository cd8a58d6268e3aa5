/*
 * Runs on the video player's worker thread and turns numbered Message codes into actions on the
 * owning VideoPlayerThread, its GL surfaces and renderers, and the player wrapper that drives
 * ExoPlayer and the extra audio tracks. Each branch casts its payload from obj, arg1 or arg2 to
 * the type it expects, so a sender must pass exactly that type. Surface messages create or release
 * the window surface, and size messages rebuild the effect drawer and viewport. Playback messages
 * load clipped ranges into one concatenated ExoPlayer source, then play, pause, seek or change
 * volume and speed. Some branches report back through the thread's viewportSink, into a timeline
 * view model or by saving a captured frame as a cover.
 */
package app.video.player

import app.effects.error.PlaybackState
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Size
import android.view.Surface
import app.decoder.AdditionalAudioSource
import app.decoder.MusicTrack
import app.editor.PlayerCallbackDispatcher
import app.editor.TimelineBaseViewModel
import app.editor.session.SessionFileEditor
import app.editor3.ViewModelRef
import app.gallery.host.OnceValue
import app.lut.LutRenderer
import app.sellafen.EffectDrawer
import app.sellafen.MaskOnVideoRenderer
import app.ui.cover.CoverData
import app.ui.cover.CoverViewModel
import app.util3.EffectUtils
import com.fenriro.sdk.playback.PlayerScaleType
import app.track.VideoRecordRange
import effect.timeline.Effects
import app.audio.AudioItem
import com.google.android.gms.internal.measurement.z1_2
import editor.effects.LoadSuccess
import gl.GlSurface
import gl.TextureBuffer
import geometry.Viewport
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.concurrent.CountDownLatch
import kotlin.math.min
import app.utils.LogConfig
import app.util4.SdkLog
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import worker.BaseMessageHandler
import worker.BaseWorkThread

/**
 * Dispatches work for a VideoPlayerThread; every branch reads and writes that thread's shared
 * state, so messages must be handled one at a time on the worker's looper.
 */
class PlayerMessageHandler(
        workThread: BaseWorkThread
) : BaseMessageHandler(workThread) {

    override fun handleMessage(msg: Message) {
        // A null worker makes the whole message a no-op. A non-null worker of another type is not
        // filtered out here, because the cast throws ClassCastException instead.
        val thread = this.worker as VideoPlayerThread? ?: return
        val ranges = thread.durationHelper
        val player = thread.playerWrapper
        when (msg.what) {
            // Surface created
            2 -> {
                // The previous window surface is released before a new one is wrapped, so at most
                // one window surface is held at a time.
                val surface = msg.obj as Surface
                Log.d("VideoPlayerThread", "handleSurfaceCreated")
                if (LogConfig.logger != null) {
                    SdkLog.log("VideoPlayerThread", "handleSurfaceCreated")
                }
                val oldRenderer = thread.renderer
                oldRenderer?.release()
                // A new GlSurface is made only for a valid Surface on the shared EGL core. With an
                // invalid one, renderer stays null and the offscreen glRenderer is made current,
                // so later GL calls still have a current context.
                val newRenderer = if (surface.isValid) GlSurface(thread.eglCore!!, surface, false) else null
                thread.renderer = newRenderer
                if (newRenderer != null) newRenderer.makeCurrent() else thread.glRenderer?.makeCurrent()
            }

            // Surface destroyed
            4 -> {
                // The sender waits on this latch; counting down only after the effect player and
                // window surface are released means the caller does not tear down the Surface
                // while GL still uses it.
                val latch = msg.obj as CountDownLatch
                val message = "handleSurfaceDestroyed, release surface = ${thread.renderer}"
                Log.d("VideoPlayerThread", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("VideoPlayerThread", message)
                }
                val mediaRenderer = thread.mediaRenderer
                if (mediaRenderer != null) {
                    // The cast assumes the effect drawer's main renderer is always a
                    // MaskOnVideoRenderer; anything else throws. Clearing currentUri along with
                    // destroying the effect player leaves no stale source behind.
                    val maskRenderer = mediaRenderer.mainRenderer as MaskOnVideoRenderer
                    val effectPlayer = maskRenderer.effectPlayer
                    if (effectPlayer != null) {
                        effectPlayer.destroy()
                        maskRenderer.currentUri = Uri.EMPTY
                    }
                }
                thread.renderer?.release()
                thread.renderer = null
                // After the window surface is gone, the offscreen glRenderer takes over as the
                // current context.
                thread.glRenderer?.makeCurrent()
                latch.countDown()
            }

            // Surface changed
            3 -> {
                val width = msg.arg1
                val height = msg.arg2
                val message = "handleSurfaceChanged with w = $width, height = $height"
                Log.d("VideoPlayerThread", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("VideoPlayerThread", message)
                }
                // The new surface dimensions are stored before updateViewport so the viewport is
                // computed from them, and the frame is then redrawn twice into that viewport.
                thread.viewportWidth = width
                thread.viewportHeight = height
                thread.updateViewport()
                repeat(2) {
                    thread.drawFrame(0, false, true, thread.viewport, true)
                }
            }

            1 -> thread.release()

            // Video size changed: the effect renderer is recreated for the new size
            6 -> {
                val newSize = msg.obj as Size
                // Size compares width and height, so a repeated message with the same dimensions
                // does nothing; only a real change rebuilds the drawer.
                if (thread.videoSize != newSize) {
                    thread.videoSize = newSize
                    thread.mediaRenderer?.release()
                    val surfaceTex = requireNotNull(thread.videoSurface)
                    // maxSize takes the shorter side; for a 1920x1080 video it becomes 1080.
                    surfaceTex.maxSize = min(
                            thread.videoSize.width, thread.videoSize.height)
                    // The old drawer was released above, and the new one is wired to the same
                    // render and frame listeners, so callbacks keep flowing to the thread after
                    // the rebuild.
                    thread.mediaRenderer = EffectDrawer(
                            ranges,
                            thread.effects,
                            thread.videoSize.width,
                            thread.videoSize.height,
                            surfaceTex,
                            true).also { renderer ->
                        renderer.listener = thread.renderListener
                        (renderer.mainRenderer as MaskOnVideoRenderer?)?.effectsHolder = thread.frameListener
                    }
                    val newPlayerSize = thread.videoSize
                    // The decoder output buffer is resized to the new video size, and the decode
                    // parameters and viewport are refreshed before one frame is drawn.
                    player.surfaceSize = newPlayerSize
                    player.surfaceTexture?.setDefaultBufferSize(
                            newPlayerSize.width, player.surfaceSize.height)
                    player.updateDecodeParams()
                    thread.updateViewport()
                    thread.drawFrame(0, false, true, thread.viewport)
                }
            }

            // Put video ranges into the player
            11 -> {
                val routedRanges = msg.obj as List<VideoRecordRange>
                val countWhenResume = msg.arg1
                // The thread's range helper is updated even when ExoPlayer is not prepared, so
                // timeline lookups reflect the new ranges in both cases.
                ranges.updateRanges(routedRanges)
                // An arg1 of -1 means no seek after loading; any other value is a total timeline
                // position that is turned into a time bundle.
                val seekPositionWhenResume = if (countWhenResume == -1) null else ranges.getTimeBundleFromTotalPosition(countWhenResume)
                val context = player.context
                val videoRanges = player.recordRanges
                val durationHelper = player.durationHelper
                val message = "putVideoRanges, count = ${routedRanges.size}, seekPosition = " +
                        "$seekPositionWhenResume, isVideoPlaying = ${player.hasMusic}"
                Log.d("ExoPlayerImpl", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("ExoPlayerImpl", message)
                }
                // Description of the ranges; it is built but not logged
                z1_2.m(routedRanges)
                val exoPlayer = player.exoPlayer
                val timelineRanges: List<LongRange>
                if (exoPlayer == null) {
                    Log.d("ExoPlayerImpl", "Player is not prepared!")
                    if (LogConfig.logger != null) {
                        SdkLog.log("ExoPlayerImpl", "Player is not prepared!")
                    }
                    // With no ExoPlayer, no ranges are loaded and the timeline sink below receives
                    // a total of zero.
                    timelineRanges = emptyList()
                } else {
                    // Loading new ranges resets playback speed to 1.0 on both the wrapper and
                    // ExoPlayer.
                    player.speed = 1.0f
                    exoPlayer.playbackParameters = PlaybackParameters(player.speed)
                    durationHelper.updateRanges(routedRanges)
                    val surfaceTexture = player.surfaceTexture
                    if (surfaceTexture != null) {
                        val frameListener = player.frameListener
                        // The frame listener is bound to a Handler on this thread's looper, so
                        // frame-available callbacks arrive on the worker; requireNotNull throws if
                        // the current thread has no looper.
                        val looper = requireNotNull(Looper.myLooper())
                        surfaceTexture.setOnFrameAvailableListener(frameListener, Handler(looper))
                    }
                    // recordRanges is replaced in place, so anything holding that list sees the
                    // new ranges.
                    videoRanges.clear()
                    videoRanges.addAll(routedRanges)
                    // This flag is the resetPosition argument of setMediaSources: when true
                    // ExoPlayer starts the new source from its default position, otherwise it
                    // keeps the current one. It is true once the current position reaches the
                    // value z1_2.g returns for the new ranges.
                    val resetPosition = player.getPositionMs() >= z1_2.g(routedRanges)
                    val sourceFactory = DefaultMediaSourceFactory(context)
                    // Each range becomes one clipped child of a single concatenating source, so
                    // every range is one window in range order, played from playFromMs to playToMs
                    // of its own URI.
                    val concatSource = ConcatenatingMediaSource()
                    for (range in routedRanges) {
                        // The builder checks that the clipping bounds are not negative.
                        val clipping = MediaItem.ClippingConfiguration.Builder()
                            .setStartPositionMs(range.playFromMs)
                            .setEndPositionMs(range.playToMs)
                            .build()
                        val mediaItem = MediaItem.Builder()
                            .setUri(range.sourceUri)
                            .setClippingConfiguration(clipping)
                            .build()
                        concatSource.addMediaSource(sourceFactory.createMediaSource(mediaItem))
                    }
                    exoPlayer.prepare()
                    exoPlayer.setMediaSources(Collections.singletonList<MediaSource>(concatSource), resetPosition)
                    // The new source plays at once only if playback was already on, as tracked by
                    // hasMusic.
                    exoPlayer.playWhenReady = player.hasMusic
                    // Ranges with their own audio are played by the additional "PIP" player
                    val additionalSources = videoRanges.mapIndexedNotNull { index, range ->
                        if (range.additionalAudioSourceUri == Uri.EMPTY) {
                            null
                        } else {
                            AdditionalAudioSource(range.mediaId, range.additionalAudioSourceUri, range.playFromMs,
                                    range.playDurationMs, durationHelper.findWindowStart(index).toLong(), range.additionalAudioSourceVolume)
                        }
                    }
                    if (additionalSources.isNotEmpty()) {
                        val sourcesMessage = "Setup additional audio sources count = ${additionalSources.size}"
                        Log.d("ExoPlayerImpl", sourcesMessage)
                        if (LogConfig.logger != null) {
                            SdkLog.log("ExoPlayerImpl", sourcesMessage)
                        }
                        // An existing PIP track is reused and re-prepared with the new sources;
                        // one is created only the first time, and either way it gets the current
                        // speed and starts at the current position if playback is on.
                        val pipAudioPlayer = player.primaryTrack
                        if (pipAudioPlayer != null) {
                            pipAudioPlayer.prepare(ArrayList(additionalSources))
                        } else {
                            val newPlayer = MusicTrack(context, "PIP")
                            newPlayer.prepare(ArrayList(additionalSources))
                            player.primaryTrack = newPlayer
                        }
                        player.primaryTrack?.setSpeed(player.speed)
                        val startedPipPlayer = player.primaryTrack
                        if (startedPipPlayer != null && player.hasMusic) {
                            startedPipPlayer.start(player.getPositionMs())
                        }
                    }
                    // The music track starts only when ExoPlayer is already playing at this point.
                    if (exoPlayer.isPlaying) {
                        player.musicTrack?.start(player.getPositionMs())
                    }
                    if (seekPositionWhenResume != null) {
                        player.seekTo(seekPositionWhenResume, false)
                    }
                    // Each range becomes a LongRange from its play start to its play end in
                    // milliseconds.
                    timelineRanges = routedRanges.map { LongRange(it.playFromMs, it.playToMs) }
                }
                val sinkCapture = thread.viewportSink
                if (sinkCapture != null) {
                    when (sinkCapture.kind) {
                        1 -> {
                            val vm = sinkCapture.target as TimelineBaseViewModel
                            var total = 0L
                            // The sum adds up last minus first for every range; ranges 0..1000 and
                            // 500..2500 give 1000 + 2000 = 3000.
                            for (r in timelineRanges) total += (r.last - r.first)
                            vm.playbackPositionMs = total
                        }
                    }
                }
            }

            // Volume, clamped to 0..1
            15 -> {
                // The volume is clamped before use, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
                val volume = (msg.obj as Float).coerceIn(0.0f, 1.0f)
                player.exoPlayer?.volume = volume
                player.savedSpeed = volume
            }

            30 -> {
                val effects = msg.obj as Effects
                thread.applyEffects(effects)
            }

            31 -> {
                thread.applyEffects(Effects())
            }

            // Play
            12 -> {
                val isRepeat = msg.arg1 > 0
                // This return leaves handleMessage, so with an empty timeline nothing plays and
                // hasMusic is not changed.
                if (ranges.totalDuration == 0) return // no data
                val durationHelper = player.durationHelper
                val timeBundle = player.getTimeBundle()
                if (timeBundle != null) {
                    // Start over when the current position is at the end
                    if (durationHelper.findWindowStart(timeBundle.width) + timeBundle.height >= durationHelper.totalDuration) {
                        Log.d("ExoPlayerImpl", "rewind")
                        if (LogConfig.logger != null) {
                            SdkLog.log("ExoPlayerImpl", "rewind")
                        }
                        player.exoPlayer?.seekTo(0, 0L)
                        player.musicTrack?.restart()
                        player.primaryTrack?.restart()
                    }
                }
                val message = "play repeat = $isRepeat"
                Log.d("ExoPlayerImpl", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("ExoPlayerImpl", message)
                }
                // hasMusic is set before the ExoPlayer check, so the wrapper records the play
                // request even when no ExoPlayer exists yet.
                player.hasMusic = true
                val exoPlayer = player.exoPlayer
                if (exoPlayer != null) {
                    // A positive arg1 loops the whole concatenated timeline; zero or less plays it
                    // once.
                    exoPlayer.repeatMode = if (isRepeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                    exoPlayer.playWhenReady = true
                    // Both audio tracks start at ExoPlayer's current position so they stay in step
                    // with the video.
                    player.musicTrack?.start(player.getPositionMs())
                    player.primaryTrack?.start(player.getPositionMs())
                }
            }

            // Pause
            13 -> {
                // Clearing hasMusic first means a later range load will not auto-play. The audio
                // tracks stop even without an ExoPlayer, but the IDLE state is reported only when
                // one exists.
                player.hasMusic = false
                val currentPlayer = player.exoPlayer
                val message = "pause playing = ${currentPlayer?.isPlaying ?: false}"
                Log.d("ExoPlayerImpl", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("ExoPlayerImpl", message)
                }
                player.musicTrack?.stop()
                player.primaryTrack?.stop()
                val exoPlayer = player.exoPlayer
                if (exoPlayer != null) {
                    exoPlayer.playWhenReady = false
                    player.listener?.onStateChanged(PlaybackState.IDLE)
                }
            }

            // Seek to a position on the whole timeline
            14 -> {
                val timelinePosition = msg.obj as Int
                // Only an arg1 of exactly 1000 starts playback after the seek; any other value
                // seeks without playing.
                val autoPlay = msg.arg1 == 1000
                // The position is on the whole timeline and is split into a window and an offset
                // before seeking.
                val timeBundle = ranges.getTimeBundleFromTotalPosition(timelinePosition)
                player.seekTo(timeBundle, autoPlay)
            }

            // Update the effect of a music track
            51 -> {
                val newEffect = msg.obj as AudioItem
                val musicPlayer = player.musicTrack
                if (musicPlayer != null) {
                    val tag = musicPlayer.tag
                    val message = "updateAudioPlayerEffect = $newEffect"
                    Log.d(tag, message)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, message)
                    }
                    // The track is matched by uuid; if no track has that uuid, nothing changes.
                    val track = musicPlayer.players.firstOrNull { it.uuid == newEffect.uuid }
                    if (track != null) {
                        track.effect = newEffect
                        val trackPlayer = track.player
                        // The volume is recomputed from the new effect at trackPlayer.currentPosition
                        // truncated to Int.
                        trackPlayer.volume = EffectUtils.volumeAtPosition(newEffect, trackPlayer.currentPosition.toInt())
                    }
                }
            }

            50 -> {
                val effects = msg.obj as List<AudioItem>
                player.setEffects(effects)
            }

            32 -> {
                val enabled = msg.obj as Boolean
                val message = "setSpeedEnabled = $enabled"
                Log.d("ExoPlayerImpl", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("ExoPlayerImpl", message)
                }
                player.autoSpeed = enabled
                // resetSpeed runs right after the flag changes, so the current speed follows the
                // new setting.
                player.resetSpeed()
            }

            33 -> {
                val enabled = msg.obj as Boolean
                thread.mediaRenderer?.enabled = enabled
            }

            // Render the current frame offscreen and read it into a bitmap
            60 -> {
                val viewportWidth = thread.videoSize.width
                val viewportHeight = thread.videoSize.height
                // The frame is drawn offscreen into a texture sized to the video, not to the
                // window, so the capture keeps the video's full resolution.
                val captureBuffer = TextureBuffer.create(
                        thread.videoSize.width, thread.videoSize.height, false)
                val textureId = captureBuffer.textureId
                val viewport = Viewport(viewportWidth, viewportHeight, 0)
                thread.drawFrame(textureId, true, false, viewport)
                // Four bytes per RGBA pixel; a 1080x1920 frame needs 1080 * 1920 * 4 = 8,294,400
                // bytes.
                val buffer = ByteBuffer
                        .allocateDirect(viewportWidth * viewportHeight * 4)
                        .order(ByteOrder.LITTLE_ENDIAN)
                // Pixels are read before the texture buffer is released, while the drawn frame is
                // still in the framebuffer.
                GLES20.glReadPixels(
                        0, 0, viewportWidth, viewportHeight,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
                captureBuffer.release()
                // The buffer is rewound so copyPixelsFromBuffer reads from the first byte.
                buffer.rewind()
                val outBitmap = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888)
                outBitmap.copyPixelsFromBuffer(buffer)
                val sinkCapture = thread.viewportSink
                if (sinkCapture != null) {
                    when (sinkCapture.kind) {
                        2 -> {
                            val vm = sinkCapture.target as CoverViewModel
                            val sessionEditor = vm.sessionHelper as SessionFileEditor
                            Log.d("SessionEditor", "Save cover")
                            if (LogConfig.logger != null) {
                                SdkLog.log("SessionEditor", "Save cover")
                            }
                            val imageUri = sessionEditor.objectToFileManager.saveBitmap(
                                    "cover_picture_bitmap", outBitmap,
                                    Bitmap.CompressFormat.PNG, false) ?: Uri.EMPTY
                            vm.coverData.postValue(CoverData(imageUri, false))
                            vm.coverEvents.postValue(OnceValue(LoadSuccess(imageUri)))
                        }
                    }
                }
            }

            34 -> {
                // The safe cast turns a payload of another type, or null, into null, which clears
                // the pending listener.
                val listener = msg.obj as? ViewModelRef
                thread.pendingListener = listener
            }
            10 -> {
                // As above, a payload that is not a dispatcher clears the sink, so later range
                // loads and captures report nowhere.
                val sink = msg.obj as? PlayerCallbackDispatcher
                thread.viewportSink = sink
            }

            18 -> {
                val scaleType = msg.obj as PlayerScaleType
                thread.scaleMode = scaleType
                // The viewport is recomputed at once so the next drawn frame uses the new scale
                // mode.
                thread.updateViewport()
            }
            // LUT intensity of the first layer of type 0
            45 -> {
                val lutIntensity = msg.obj as Float
                val mediaRenderer = thread.mediaRenderer
                if (mediaRenderer != null) {
                    for (layer in mediaRenderer.layers) {
                        if (layer.renderable.type == 0) {
                            (layer.lutRenderer as LutRenderer).intensity = lutIntensity
                            // This return leaves handleMessage, so only the first matching layer
                            // gets the intensity; the cast assumes its lutRenderer is a
                            // LutRenderer.
                            return
                        }
                    }
                }
            }
            else -> throw RuntimeException("Unknown message ${msg.what}")
        }
    }
}
