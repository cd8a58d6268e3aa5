/*
 * Runs on its own thread to re-encode selected ranges into new MP4 files, then swaps those files
 * into the editor's session. run() picks the ranges that isHighResolution accepts and names an
 * output file in the draft directory for each one. It then calls trimVideos, which for each range
 * sets up an EGL context, a muxer-backed GL surface and a TrimSession that decodes video and audio
 * into the muxer. The results are saved through the session editor, merged back by mediaId, and
 * posted to eventLiveData as Success or TrimmerFailure. interrupt() sets the flags that trimVideos
 * checks between steps.
 */
package app.trimmer

import android.net.Uri
import android.opengl.GLES20
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.editor.session.SessionFileEditor
import app.effects.media.Rational
import app.effects.media.SourceType
import app.frame.DataHolder
import app.gallery.host.OnceValue
import app.parcel.VideoDrawParams
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.TrimSession
import app.video.decode.TrimWorkItem
import encoder.PrireNixParser
import app.video.decode.VideoDecoderFactory
import com.fenriro.sdk.ve.media.AudioExtractor
import com.fenriro.sdk.ve.media.AudioMode
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.google.android.gms.internal.auth.n_2
import egl.EglCore
import encoder.AudioEffect
import encoder.AudioEncodeData
import encoder.MediaMuxerWrapper
import factory.QualifierFactory
import gl.GlSurface
import gl.GlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.sync.FlagEncodeListener
import media.format.toVideoFormat
import video.draw.FrameRenderer
import wakelock.WakeLockException
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class VideoTrimWorker(
    private val editor: VideoTrimmerViewModel
) : Thread() {

    /**
     * Holder for the candidate being trimmed; it is replaced for each candidate so interrupt() can
     * mark the active one cancelled.
     */
    var exportSession: DataHolder? = null

    /**
     * Set only by interrupt(); trimVideos checks it before it starts each candidate.
     */
    var cancelled: Boolean = false

    @Throws(WakeLockException::class, InterruptedException::class)
    fun trimVideos(candidates: List<Pair<VideoRecordRange, File>>): List<VideoRecordRange> {
        return candidates.map {
            val (trim, outputFile) = it
            if (cancelled) throw InterruptedException()

            // A fresh holder for each candidate, also published to exportSession so interrupt()
            // reaches the one in progress.
            val trimSession = DataHolder(
                editor.context,
                editor.videoDecoderFactory,
                editor.videoDurationExtractor
            ).also { exportSession = it }
            val currentRanges = listOf(trim)
            val settings = EditorAspectSettings.Original().apply {
                setVideoRanges(listOf(trim))
            }

            // The output size is the provider's resolution fitted to the aspect ratio of an
            // Original setting built from this single range.
            val originalResolution = editor.mediaResolutionProvider
                .settings.resolution

            val size = editor.mediaSizeResolver.calculateSizeForResolution(
                originalResolution,
                settings.aspectRatio
            )

            // Exactly one work item, so the inner map and the final flatten give one record per
            // candidate.
            val workItems = listOf(TrimWorkItem(currentRanges, outputFile, size))
            // One EGL context per candidate; every exit path below releases it, and the normal
            // path does so after the inner map returns.
            val eglCore = EglCore(null, 2)
            val trimmed = workItems.map { workItem ->
                if (trimSession.isCancelled) {
                    eglCore.release()
                    throw WakeLockException("Canceled", null)
                }

                val (ranges, destFile, outputSize) = workItem
                val listener = FlagEncodeListener()
                DataHolder.checkEglError("Prepare GL in Export Thread")
                val audioEffects = listOf(AudioEffect())
                val audioDataForEncoding = AudioEncodeData(
                    audioEffects,
                    Uri.EMPTY
                )

                // If the muxer fails to build or prepare, the EGL context is released and the
                // error is rethrown as WakeLockException with its cause.
                val muxer = try {
                    MediaMuxerWrapper(
                        null,
                        PrireNixParser(),
                        destFile.absolutePath,
                        audioDataForEncoding,
                        listener,
                        0L,
                        1.0f,
                        outputSize.toVideoFormat(false, 1.0f, false, false),
                        outputSize,
                        false
                    ).apply { prepare() }
                } catch (c: Exception) {
                    eglCore.release()
                    Log.w(TAG, "Cannot trim video", c)
                    if (LogConfig.logger != null) {
                        SdkLog.log(TAG, "Cannot trim video")
                    }
                    throw WakeLockException("Cannot trim video!", c)
                }

                val inputSurface = muxer.getSurface()!!
                // Recording starts before the surface becomes current. The GL state is then set
                // for flat 2D drawing: no culling, depth test or blending, a full-size viewport
                // and a transparent black clear colour.
                val glSurface = GlSurface(eglCore, inputSurface, true).apply {
                    muxer.startRecording()
                    makeCurrent()

                    GLES20.glDisable(GLES20.GL_CULL_FACE)
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                    GLES20.glDisable(GLES20.GL_BLEND)

                    val width = outputSize.width
                    val height = outputSize.height
                    GLES20.glViewport(0, 0, width, height)
                    GLES20.glClearColor(0f, 0f, 0f, 0f)
                }

                val frameRenderer = FrameRenderer()
                Log.d(TAG, "Trimming video...")
                if (LogConfig.logger != null) {
                    SdkLog.log(TAG, "Trimming video...")
                }
                // Running output time offset handed to each TrimSession; it grows by each range's
                // decoded duration.
                var trackTimeUs = 0L
                // Holds only trim here, so this loop runs once per candidate.
                ranges.forEach { odData ->
                    if (!trimSession.isCancelled) {
                        val path = odData.sourceUri
                        // Scales by one million. With the 1_000_000_000 time scale below,
                        // Rational(startUs, timeScale) equals playFromMs / 1000, so 2500 gives
                        // 2.5.
                        val startUs = odData.playFromMs * 1000 * 1000
                        val endUs = odData.playToMs * 1000 * 1000
                        val session = TrimSession(
                            trimSession.context,
                            trimSession.secondary as VideoDecoderFactory,
                            trackTimeUs,
                            startUs,
                            endUs,
                            audioDataForEncoding,
                            path,
                            muxer,
                            glSurface,
                            listener,
                            frameRenderer,
                            outputSize,
                            odData.rotation,
                            odData.drawParams
                        )
                        // Errors from audio decoding are only printed; the session then falls back
                        // to the silent buffer below.
                        try {
                            if (session.audioSource != null) {
                                val mode = AudioMode.NORMALIZED
                                val timeScale = 1_000_000_000L
                                session.audioData = AudioExtractor.decodeAudio(
                                    trimSession.context,
                                    path,
                                    mode,
                                    Rational(startUs, timeScale),
                                    Rational(endUs, timeScale)
                                )?.byteBuffer
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (session.audioData == null) {
                            // Fallback PCM buffer sized for the range at 48 kHz, with 1% headroom.
                            val totalSamples =
                                (((session.trimEndNs - session.trimStartNs) / 1_000_000_000.0) * 2 * 48000 * 2).roundToLong()
                            // Both roundings keep the byte count even. When trimEndNs −
                            // trimStartNs is 1_500_000_000, this gives 1.5 × 192000 = 288000, and
                            // 1% more is 290880 bytes.
                            val roundedSamplesTotal = (totalSamples - totalSamples % 2)
                            val finalizedBufferSize =
                                (roundedSamplesTotal * 1.01).roundToLong()
                            val actualSize =
                                (finalizedBufferSize - finalizedBufferSize % 2).toInt()

                            session.audioData =
                                ByteBuffer.allocateDirect(actualSize).order(
                                    ByteOrder.nativeOrder()
                                )
                        }

                        // Decoder callbacks go to the session's frame handler, and the session
                        // itself is also passed in.
                        session.videoDecoder =
                            session.decoderFactory.createDecoder(
                                session.context,
                                session.uri,
                                com.fenriro.sdk.ve.media.CallbackHolder(session.frameHandler),
                                session
                            )
                        // The start position is divided by 1000 before the seek.
                        session.videoDecoder.seekTo(session.trimStartNs / 1000)
                        val result = session.videoDecoder.getConfig()
                        session.videoDecoder.clear()

                        // A result other than FINISHED, or a session marked failed, clears
                        // firstFrameNs, so the duration check below aborts the trim.
                        if (result != com.fenriro.sdk.ve.media.DecodeResult.FINISHED || session.failed) {
                            Log.e(
                                TAG,
                                "Cannot trim video: unable to decode!",
                                null
                            )
                            if (LogConfig.logger != null) {
                                SdkLog.log(
                                    TAG,
                                    "Cannot trim video: unable to decode!"
                                )
                            }
                            session.firstFrameNs = null
                        }

                        // Textures are freed after every range, whether or not decoding succeeded.
                        val textures = session.textures
                        GLES20.glDeleteTextures(textures.size, textures, 0)
                        GlUtils.checkGlError("Clear YUV Textures")

                        val lastPresentationUs = session.firstFrameNs
                        // The span from the first to the last frame plus one frame interval. With
                        // first 0, last 2_966_666_667 and frameRate 30, the interval adds
                        // 33_333_333, giving 3_000_000_000.
                        val duration = lastPresentationUs?.let { last ->
                            session.lastFrameNs - last + (TimeUnit.SECONDS.toNanos(1) / session.frameRate)
                        }
                        // A null duration means nothing usable was decoded; the muxer is finished
                        // and all GL resources are freed before the throw.
                        if (duration == null) {
                            muxer.stopRecording()
                            muxer.waitForCompletion()
                            glSurface.release()
                            frameRenderer.release()
                            eglCore.release()
                            throw WakeLockException("Could not process video = $path", null)
                        }
                        trackTimeUs += duration
                    } else {
                        muxer.stopRecording()
                        muxer.waitForCompletion()
                        eglCore.release()
                        frameRenderer.release()
                        glSurface.release()
                        throw WakeLockException("Canceled", null)
                    }
                }
                // The muxer must finish writing before the duration of the output file is read
                // below.
                muxer.stopRecording()
                muxer.waitForCompletion()

                val completedMessage = "Trim completed successfully. Video = ${destFile.absolutePath}"
                Log.d(TAG, completedMessage)
                if (LogConfig.logger != null) {
                    SdkLog.log(TAG, completedMessage)
                }
                // Only the surface and renderer are freed here; the EGL context stays alive until
                // the inner map returns.
                glSurface.release()
                frameRenderer.release()

                try {
                    val uri = Uri.fromFile(File(destFile.absolutePath))
                    val durationFromUri =
                        trimSession.durationReader.getDurationFromUri(trimSession.context, uri)
                    // A new record that plays the whole output file from 0 to its measured
                    // duration, unrotated, with fresh draw params. It keeps trim.mediaId so run()
                    // can match it to the range it replaces.
                    VideoRecordRange(
                        trim.mediaId,
                        durationFromUri,
                        1.0f,
                        uri,
                        "video/mp4",
                        0L,
                        durationFromUri,
                        Rotation.ROTATION_0,
                        Rotation.ROTATION_0,
                        QualifierFactory.create(VideoDrawParams::class.java),
                        SourceType.GALLERY,
                        null,
                        false,
                        Uri.EMPTY,
                        1.0f,
                        true
                    )
                } catch (e: IOException) {
                    // Both handlers release the EGL context, log the output path and rethrow with
                    // the cause.
                    eglCore.release()
                    val msg = "Cannot extract video duration from = ${destFile.absolutePath}"
                    Log.w(TAG, msg, e)
                    if (LogConfig.logger != null) {
                        SdkLog.log(TAG, msg)
                    }
                    throw WakeLockException("Cannot extract video duration!", e)
                } catch (e: IllegalArgumentException) {
                    eglCore.release()
                    val msg = "Cannot extract video duration from = ${destFile.absolutePath}"
                    Log.w(TAG, msg, e)
                    if (LogConfig.logger != null) {
                        SdkLog.log(TAG, msg)
                    }
                    throw WakeLockException("Cannot extract video duration!", e)
                }
            }
            eglCore.release()
            trimmed
        }.flatten()
    }

    /**
     * Sets both flags before interrupting the thread, so trimVideos stops at its next check:
     * between candidates, before encoding, or between ranges.
     */
    override fun interrupt() {
        cancelled = true
        exportSession?.isCancelled = true
        super.interrupt()
    }

    override fun run() {
        // The ranges are read again after trimming, so the merge at the end uses the ranges
        // current at that moment.
        val ranges = editor.getRanges()
        val sessionHelper = editor.editorSessionHelper

        // Only ranges that isHighResolution accepts are trimmed. All other ranges pass through
        // unchanged.
        val candidates = ranges.filter {
            editor.isHighResolution(it)
        }.map {
            // A new formatter is built for each range and used once. Names have one-second
            // precision, and the range's hash code keeps names apart within the same second.
            val timeStamp = lazy(LazyThreadSafetyMode.NONE) {
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
            }.value.format(Date())
            val trimFileName = "${timeStamp}_${it.hashCode()}.mp4"
            // Output files go in the current draft's directory.
            val uri = Uri.fromFile(editor.draftManager.currentDraftFlow.value.dir)
                .buildUpon()
                .appendPath(trimFileName)
                .build()
            val file = n_2.F(uri)
            it to file
        }

        // Any exception, including cancellation, becomes TrimmerFailure(null), and the cause is
        // dropped.
        val result: TrimResult = runCatching {
            // Each trimmed record is saved through the session editor, and the saved source
            // replaces the current range with the same mediaId. Ranges without a match stay as
            // they are.
            val trimResults = trimVideos(candidates)
            val savedSources = trimResults.map { record ->
                (sessionHelper as SessionFileEditor).saveVideo(record)
            }

            editor.getRanges().map { triggeredVideo ->
                savedSources.firstOrNull { savedTrim ->
                    savedTrim.mediaId == triggeredVideo.mediaId
                } ?: triggeredVideo
            }
        }.fold(
            onSuccess = { savedTrimsIndex ->
                editor.viewModelScope.launch(Dispatchers.IO) {
                    // This runs on IO. saveEditorSession below does not wait for it.
                    // The body of ResetCoroutine: volume changes first, then effects.
                    VideoTrimmerViewModel.saveVolumeChanges(editor)
                    VideoTrimmerViewModel.saveEffects(editor)
                }
                (sessionHelper as SessionFileEditor).saveEditorSession(savedTrimsIndex)
                Success(savedTrimsIndex, editor.mediaSource)
            },
            onFailure = {
                TrimmerFailure(null)
            }
        )

        // Every candidate's output file is deleted after either outcome, including partial files
        // from a failed or cancelled trim.
        candidates.forEach {
            val file = it.second
            file.delete()
        }

        // postValue is used because this code runs on the worker thread; the result is wrapped in
        // OnceValue.
        editor.eventLiveData.postValue(OnceValue(result))
    }

    companion object {
        private const val TAG = "VideoTrimWork"
    }
}
