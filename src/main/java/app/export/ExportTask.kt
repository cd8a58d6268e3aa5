/*
 * Runs one full export of an edited sequence of video and picture ranges into a single output
 * file, under a lock. export first derives per-millisecond speed weights and output presentation
 * times for each range. It then sets up an offscreen GL context, the mask and effect renderers,
 * the audio track lists and the video format, and passes them to encodeFrames. encodeFrames
 * creates one work per range, in order, and gives each the summed output length of the ranges
 * before it. Cancellation is a shared volatile flag checked between stages; export clears it and
 * signals finished whenever it returns, whether it succeeds or throws.
 */
package app.export

import android.content.Context
import android.media.MediaCodecList
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLDisplay
import android.opengl.GLES20
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.util.SparseLongArray

import app.media5.BitmapLetterbox
import app.codec.EncoderSelector
import app.media7.CodecConfiguration
import com.fenriro.sdk.core.effects.EffectRenderer
import egl.EglCore
import app.encoding.EncodingSettings
import app.export.error.ExportStoppedException
import gl.GlUtils
import mask.ThreadMode
import app.util4.SdkLog
import app.sellafen.EffectDrawer
import app.sellafen.MaskRendererFactory
import mimetypes.MediaType
import app.media.Resolution
import app.media7.MediaFormatParams
import app.progress.ProgressListener
import app.media6.Slide
import app.time.TimeFormat
import app.video2.DurationHelper
import app.video2.TrackRangeUtils
import app.track.VideoRecordRange
import app.ui.observers.CallbackHandler
import app.utils.LogConfig
import app.video.decode.UriMediaSource
import app.video.decode.VideoDecoderFactory
import com.fenriro.sdk.core.effects.FadeEffect
import encoder.AudioEncodeData
import encoder.AudioEffect as EncoderAudioEffect
import encoder.FrameListener
import export.ExportParams
import wakelock.WakeLockException

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class ExportTask {

    companion object {
        private const val TAG = "ExportTask"

        /**
         * Writes to logcat every time, and also to the SDK log when a LogConfig instance exists.
         */
        private fun logDebug(message: String) {
            Log.d(TAG, message)
            if (LogConfig.instance != null) {
                SdkLog.log(TAG, message)
            }
        }

        /**
         * Turns each music effect into an audio track clipped at the timeline end: the duration is
         * min(total, normal-speed duration + timeline start) minus the timeline start. With a
         * 10000 ms timeline, a track starting at 8000 ms with 5000 ms of audio gets 2000 ms. The
         * same clipped value is passed as both duration arguments, and the track keeps its own
         * source start, volume and fade.
         */
        @JvmStatic
        fun buildTrackElements(params: ExportParams, durationHelper: DurationHelper): List<ExportAudioTrack> {
            val speedStack = params.effects.speedStack
            val totalDurationMs = durationHelper.durationMs
            TrackRangeUtils.applySpeed(speedStack, totalDurationMs)
            return params.musicEffects.map { track ->
                val startOnTimelineMs = track.startOnTimelineMs
                TrackRangeUtils.applySpeed(speedStack, startOnTimelineMs)
                val durationMs =
                        min(totalDurationMs, track.normalSpeedEffectDurationMs + startOnTimelineMs) - startOnTimelineMs
                ExportAudioTrack(
                        track.uuid,
                        track.playUri,
                        track.startOnSourceMs,
                        durationMs,
                        startOnTimelineMs,
                        durationMs,
                        track.volume,
                        track.fadeEffect
                )
            }
        }

        /**
         * Builds up to two audio tracks per video range: the range's own sound at the video volume
         * and, when the range has an additional audio source, that source at its own volume. A
         * source that cannot be opened or read just contributes no track, because each build is
         * wrapped in runCatching and nulls are dropped.
         */
        @JvmStatic
        fun buildAudioElements(
                context: Context,
                params: ExportParams,
                ranges: List<VideoRecordRange>,
                rangesDurations: SparseLongArray
        ): ArrayList<ExportAudioTrack> {
            val effects = params.effects
            val fadeEffect = FadeEffect.NONE
            val result = ArrayList<ExportAudioTrack>()
            // Start of the range before speed effects
            var rangeStartMs = 0L
            // Start of the range after speed effects
            var playedDurationMs = 0L
            ranges.forEachIndexed { index, range ->
                val durationMs = (rangesDurations[index] / 1000000L).toInt().toLong()
                val mainTrack = runCatching {
                    val source = UriMediaSource(context, range.sourceUri)
                    // Audio cannot start before the source's first sample: with playFromMs 1000
                    // and a source start of 1200300 µs, ceil gives 1201 ms, so startMs is 1201 and
                    // shiftMs below is 201, which also delays the track on the timeline.
                    val startMs = max(range.playFromMs, ceil(source.startTimeUs() / 1000.0).toLong())
                    // The played length is limited both by the range end and by the length of the
                    // source.
                    val playDurationMs = min(range.playToMs - startMs, source.durationMs())
                    val shiftMs = startMs - range.playFromMs
                    TrackRangeUtils.applySpeedWithOffset(effects.speedStack, shiftMs, rangeStartMs)
                    source.close()
                    // The timeline start is the speed-adjusted length of all earlier ranges plus
                    // the shift for a source that starts late.
                    ExportAudioTrack(
                            range.mediaId,
                            range.sourceUri,
                            startMs,
                            durationMs,
                            playedDurationMs + shiftMs,
                            playDurationMs,
                            params.volumeVideo,
                            fadeEffect
                    )
                }.getOrNull()
                val additionalTrack = runCatching {
                    // Uri.EMPTY marks a range without a second audio source, which yields null and
                    // so no track.
                    if (range.additionalAudioSourceUri == Uri.EMPTY) {
                        null
                    } else {
                        val source = UriMediaSource(context, range.additionalAudioSourceUri)
                        val startMs = max(range.playFromMs, ceil(source.startTimeUs() / 1000.0).toLong())
                        val playDurationMs = min(range.playToMs - startMs, source.durationMs())
                        val shiftMs = startMs - range.playFromMs
                        TrackRangeUtils.applySpeedWithOffset(effects.speedStack, shiftMs, rangeStartMs)
                        source.close()
                        // Each additional track gets a new random id rather than the range's media
                        // id.
                        ExportAudioTrack(
                                ParcelUuid(UUID.randomUUID()),
                                range.additionalAudioSourceUri,
                                startMs,
                                durationMs,
                                playedDurationMs + shiftMs,
                                playDurationMs,
                                range.additionalAudioSourceVolume,
                                fadeEffect
                        )
                    }
                }.getOrNull()
                // playedDurationMs advances by the speed-adjusted length of the range,
                // rangeStartMs by its unadjusted play duration.
                playedDurationMs += durationMs
                rangeStartMs += range.playDurationMs
                // The main track comes before the additional one, and failed or absent tracks are
                // left out.
                result.addAll(listOfNotNull(mainTrack, additionalTrack))
            }
            return result
        }
    }

    /**
     * export holds this lock for its whole run, so two exports on one instance run one after
     * another; finished is signalled under it whenever an export ends, for callers that wait on
     * it.
     */
    val lock = ReentrantLock()
    val finished = lock.newCondition()

    /**
     * Volatile so a thread other than the export thread sees the work that is currently encoding.
     */
    @Volatile
    var currentEncoder: BaseExportWork? = null

    /**
     * Set from other threads to stop an export; the JvmName keeps the generated setter from
     * clashing with the setter of isCancelled, which would get the same JVM name.
     */
    @Volatile
    @set:JvmName("setCancelledValue")
    var cancelled = false

    /**
     * The same flag as cancelled, exposed under the name isCancelled.
     */
    var isCancelled: Boolean
        get() = cancelled
        set(value) {
            cancelled = value
        }

    /** The encoder of the range being exported now. */
    var processor: BaseExportWork?
        get() = currentEncoder
        set(value) {
            currentEncoder = value
        }

    /**
     * Turns a pending cancellation into ExportStoppedException, which unwinds export through its
     * finally blocks so the GL and encoding resources are released.
     */
    fun checkNotCancelled() {
        if (cancelled) {
            throw ExportStoppedException()
        }
    }

    /**
     * Runs a whole export on the calling thread, whose GL context it creates, and returns only
     * once every range has been encoded or an exception stops it. It needs at least one video
     * range, since the maximum range volume read for the video format throws on an empty list.
     */
    fun export(
            context: Context,
            progressListener: ProgressListener,
            videoDecoderFactory: VideoDecoderFactory,
            maskFactory: MaskRendererFactory,
            resultFilePath: String,
            params: ExportParams,
            isPrivateExport: Boolean,
            checkForCancellation: Boolean,
            // Anything below HEVC encodes AVC even where params ask for HEVC.
            codecConfiguration: CodecConfiguration = CodecConfiguration.HEVC
    ) {
        lock.lock()
        try {
            val t = SystemClock.elapsedRealtimeNanos()
            logDebug(" ======= EXPORT START ======= ")
            val durationHelper = DurationHelper()
            durationHelper.setRanges(params.videoRangeList.data)
            val allRanges = params.videoRangeList.data
            val framesWeights = SparseArray<FloatArray>()
            val framesPTS = SparseArray<LongArray>()
            val rangesDurations = SparseLongArray()

            // One weight per millisecond of each range's play duration, starting at normal speed;
            // framesPTS gets a matching array of frame times.
            val initialWeight = 1.0f
            for (i in allRanges.indices) {
                // Every range needs a play duration of at least one millisecond, since the timing
                // loop below reads weights[0].
                val size = allRanges[i].playDurationMs.toInt()
                val weights = FloatArray(size)
                java.util.Arrays.fill(weights, initialWeight)
                framesWeights.put(i, weights)
                framesPTS.put(i, LongArray(size))
            }
            // Speed effects write their speed into the weight arrays. Windows are range indices
            // and times are millisecond offsets inside those ranges; the end window is clamped to
            // the last range and end times to the array size. For windows 0 to 2 with start 500
            // and end 300 over ranges of 1000, 800 and 600 ms, range 0 gets [500, 1000), range 1
            // all of it and range 2 [0, 300). Later effects overwrite earlier ones where they
            // overlap.
            for (speedEffect in params.effects.speedStack) {
                val start = speedEffect.startWindow
                val end = min(speedEffect.endWindow, framesWeights.size() - 1)
                val startF = speedEffect.startTime
                var endF = speedEffect.endTime
                // An effect inside one range fills only [startF, endF), and nothing when the
                // clamped end is not past the start.
                if (start == end) {
                    val s = framesWeights[start].size
                    endF = if (s > endF) endF else s

                    if (startF < endF) {
                        java.util.Arrays.fill(framesWeights[start], startF, endF, speedEffect.speed())
                    }
                } else {
                    val s = framesWeights[start].size
                    if (startF < s) {
                        java.util.Arrays.fill(framesWeights[start], startF, s, speedEffect.speed())
                    }
                    val s1 = framesWeights[end].size
                    endF = if (s1 > endF) endF else s1
                    if (endF > 0) {
                        java.util.Arrays.fill(framesWeights[end], 0, endF, speedEffect.speed())
                    }

                    for (track in start + 1 until end) {
                        val s1 = framesWeights[track].size
                        if (s1 > 0) {
                            java.util.Arrays.fill(framesWeights[track], 0, s1, speedEffect.speed())
                        }
                    }
                }
            }

            // Each millisecond of source lasts 1000000 / speed nanoseconds of output. frames[j] is
            // the output time of millisecond j and frames[0] stays 0; speeds 1, 2, 2 give frames
            // 0, 1000000, 1500000 and a range length of 2000000 ns.
            for (i in allRanges.indices) {
                var pts = 0L
                val weights = framesWeights.get(i)
                val frames = framesPTS.get(i)
                var currentSpeed = weights[0]
                for (j in 1 until frames.size) {
                    pts += (1.0 / currentSpeed * (1L * 1000000)).toLong()
                    frames[j] = pts
                    currentSpeed = weights[j]
                }
                // The last millisecond is added after the loop so the stored range length includes
                // it, one step past the last frame time.
                pts += (1.0 / currentSpeed * (1L * 1000000)).toLong()
                rangesDurations.append(i, pts)
            }

            checkNotCancelled()
            val eglCore = EglCore(null, 2)
            var mockEglInputSurface = eglCore.createPbufferSurface(64, 64) //Allow to use GLES20 context
            eglCore.makeCurrent(mockEglInputSurface)
            val frameSize = params.size
            // State for flat 2D compositing: no culling, depth test or blending, a viewport of the
            // output size and a transparent black clear colour.
            GLES20.glDisable(GLES20.GL_CULL_FACE)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDisable(GLES20.GL_BLEND)
            GLES20.glViewport(0, 0, frameSize.width, frameSize.height)
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)

            GlUtils.clear()
            GlUtils.checkGlError("Prepare GL in Export Thread")
            val renderMode = ThreadMode.SYNCHRONOUS
            val maskRenderer = maskFactory.createRenderer(params.size.width, params.size.height)
            val effectDrawer = EffectDrawer(
                    durationHelper,
                    params.effects.visualStack,
                    params.size.width,
                    params.size.height,
                    maskRenderer,
                    true
            )
            // Declared outside the try so the finally can release it if setup fails later; it
            // stays null when the failure comes before it is built.
            var es: EncodingSettings? = null
            try {
                checkNotCancelled()
                val hasRelatedSellaFenLayers = params.resolution == Resolution.UHHA
                val audioList = buildAudioElements(context, params, allRanges, rangesDurations)
                for (e in audioList) {
                    logDebug("Audio track = ${e.uri}, volume = ${e.volume}")
                }
                val trackList = buildTrackElements(params, durationHelper)

                val audioMixer =
                        ExportAudioMixer(context, trackList, audioList, params.effects.speedStack)

                // The encoder gets an audio effect and the extra audio file only when there is at
                // least one music or video-sound track; otherwise it gets no effects and an empty
                // Uri.
                val audioEncodeData = if ((trackList + audioList).isNotEmpty()) {
                    AudioEncodeData(listOf(EncoderAudioEffect()), params.extraAudioFile)
                } else {
                    AudioEncodeData(emptyList(), Uri.EMPTY)
                }

                // The format also takes the loudest range volume and a flag that is true only for
                // the UHHA resolution.
                val mediaFormat = MediaFormatParams.prepareExportVideoFormat(
                        params.size,
                        params.useHevcIfPossible && codecConfiguration == CodecConfiguration.HEVC,
                        params.videoRangeList.data.maxOf { it.volume },
                        hasRelatedSellaFenLayers,
                        true
                )
                // The selector is built from every codec the device lists, encoders and decoders
                // alike, and here it feeds only the log line below.
                val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()
                val encoderSelector = EncoderSelector(mediaFormat, codecInfos)

                logDebug(
                        "Encoding bundle:\n$resultFilePath; \n" +
                                "${params.resolution}(${params.size}); ${encoderSelector.describe()}"
                )

                es = EncodingSettings(
                        resultFilePath,
                        audioMixer,
                        audioEncodeData,
                        eglCore,
                        mediaFormat,
                        params,
                        CallbackHandler(28, progressListener)
                )
                checkNotCancelled()
                val videoProcessingStartedAt = SystemClock.elapsedRealtimeNanos()
                encodeFrames(
                        context = context,
                        videoDecoderFactory = videoDecoderFactory,
                        params = params,
                        allRanges = allRanges,
                        es = es,
                        effectDrawer = effectDrawer,
                        frameWeights = framesWeights,
                        frameTimeStamps = framesPTS,
                        originalRangesDurations = rangesDurations,
                        useTransparency = isPrivateExport,
                        progressListener = progressListener,
                        checkForCancellation = checkForCancellation
                )

                // encodeFrames stops before the next range without throwing when cancelled, so
                // this check is what turns that into ExportStoppedException.
                checkNotCancelled()
                logElapsed("Total processing", videoProcessingStartedAt)
            } finally {
                // Resources are released in reverse order of creation, and the context is detached
                // before the pbuffer surface is destroyed, so the surface is not current when it
                // goes.
                es?.release()
                effectDrawer.release()
                maskRenderer.release()
                eglCore.makeNothingCurrent()
                EGL14.eglDestroySurface(eglCore.eglDisplay as EGLDisplay, mockEglInputSurface)
                mockEglInputSurface = EGL14.EGL_NO_SURFACE
                logElapsed("Done Video: ${params.resolution}(${params.size}); ${durationHelper.durationMs} ms; ${resultFilePath}", t)
                logDebug(" ======= EXPORT FINISHED ======= ")
            }
        } finally {
            // The flag is cleared on every exit so the next export on this instance starts
            // uncancelled, and waiters on finished are woken before the lock is released.
            cancelled = false
            finished.signalAll()
            lock.unlock()
        }

    }

    /**
     * Encodes the ranges one after another into the shared encoding settings. Each work gets the
     * speed weights and frame times of its own range and the summed output length, in nanoseconds,
     * of all earlier ranges, so its frames continue where the previous range stopped.
     */
    fun encodeFrames(
            context: Context,
            videoDecoderFactory: VideoDecoderFactory,
            params: ExportParams,
            allRanges: List<VideoRecordRange>,
            es: EncodingSettings,
            effectDrawer: EffectDrawer,

            frameWeights: SparseArray<FloatArray>,
            frameTimeStamps: SparseArray<LongArray>,
            originalRangesDurations: SparseLongArray,
            useTransparency: Boolean,
            progressListener: ProgressListener,
            checkForCancellation: Boolean
    ) {
        // The same reference goes to each FrameListener and is advanced here after each range.
        val offsetNs = Ref.LongRef()

        // Shared by the video export works of all ranges
        val executorService = Executors.newSingleThreadExecutor()

        // Progress is measured against the total unadjusted play duration of all ranges, in
        // milliseconds.
        allRanges.sumOf { it.playDurationMs }.let { totalToEncodeMs ->
            for (index in allRanges.indices) {
                // A cancel ends the loop quietly; export raises ExportStoppedException after it
                // returns.
                if (cancelled) break
                val editedRange = allRanges[index]
                val mimeType = editedRange.mimeType

                // Only video and picture ranges are exported; any other mime type stops the export
                // with WakeLockException.
                val encoder = when (MediaType.fromMimeType(mimeType)) {
                    MediaType.VIDEO -> {
                        VideoExportWork(
                                context = context,
                                videoDecoderFactory = videoDecoderFactory,
                                params = params,
                                numFrames = index,
                                timeOffsetUs = offsetNs.element,
                                effects = effectDrawer,
                                encoding = es,
                                speedData = frameWeights[index],
                                timesData = frameTimeStamps[index],
                                videoRange = editedRange,
                                onErrorListenersGetter = useTransparency,
                                executor = executorService,
                                numTransitions = checkForCancellation
                        )

                    }
                    MediaType.PICTURE -> {
                        try {
                            // Any failure opening the picture or building its encoder is reported
                            // as WakeLockException naming the export file, without the original
                            // exception attached.
                            val descriptor = context.contentResolver.openFileDescriptor(editedRange.sourceUri, "r")

                            PictureFrameEncoder(
                                    params,
                                    index,
                                    offsetNs.element,
                                    originalRangesDurations[index],
                                    effectDrawer,
                                    es,
                                    frameTimeStamps[index],
                                    frameWeights[index],
                                    Slide(descriptor, params.size),
                                    BitmapLetterbox(6)
                            )
                        } catch (e: Exception) {
                            throw WakeLockException("Error make video from picture on ${params.fileName}")
                        }
                    }
                    else -> throw WakeLockException("Unknown file mimetype $mimeType")
                }

                // The work is published before encoding, so processor returns the range that is
                // being encoded while encode runs.
                currentEncoder = encoder
                val frameListener = FrameListener(offsetNs, totalToEncodeMs, progressListener)
                currentEncoder?.encode(frameListener)
                // With range lengths of 1000000000 and 2000000000 ns, the second range starts at
                // 1000000000 and a third would start at 3000000000.
                offsetNs.element += originalRangesDurations[index]
            }
        }
        // The executor shared by the video works is shut down once the loop has finished.
        executorService.shutdown()
    }

    /**
     * Reports the nanoseconds since startedAt, formatted by TimeFormat.
     */
    fun logElapsed(message: String, startedAt: Long) {
        val duration = SystemClock.elapsedRealtimeNanos() - startedAt
        logDebug("$message. Execution = ${TimeFormat.formatDuration(duration)} ms")
    }
}
