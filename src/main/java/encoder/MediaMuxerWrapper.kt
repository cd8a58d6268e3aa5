/*
 * Coordinates one video encoder and an optional audio encoder that feed a shared MP4 MediaMuxer,
 * and can copy audio samples into a second muxer at the path of the extra audio URI. The
 * constructor builds the muxers and encoders. Callers then run prepare and startRecording, which
 * wires a video handler and, when a microphone source exists, an audio puller thread, and may
 * block the caller until audioDoneCondition is signalled. Encoders push output through
 * writeSampleData and call releaseMuxer, which stops both muxers once activeTracks falls to zero.
 * stopRecording sends stop messages. The finished and stop flags it leads to are checked by
 * finishOutput, which reports the measured duration to the listener, and by waitForCompletion.
 */
package encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface
import app.hardware.EncodingListener
import app.media7.MediaDurationReader
import app.util4.SdkLog
import app.utils.LogConfig
import media.sync.EncodeListener
import media.sync.SyncState
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * This class aggregates the video and audio encoders and writes their output to a MediaMuxer.
 * @param listener a listener implementation that will be notified when encoding completes.
 * @param mOutputPath the output file name.
 * @throws IOException if cannot create mediamuxer.
 */
class MediaMuxerWrapper @Throws(IOException::class) constructor(
        val listener: EncodingListener?, val encoderFactory: PrireNixParser,
        mOutputPath: String?, val outputConfig: AudioEncodeData, encodeListener: EncodeListener,
        var startTimeNs: Long?, val speed: Float,
        format: MediaFormat, size: Size, isMirror: Boolean) {
    /**
     * True whenever outputConfig lists any source; this decides whether an AudioEncoder is built
     * and whether trackCount is 2 or 1.
     */
    val hasAudio: Boolean = !outputConfig.sources.isEmpty()
    val outputFile: File = try {
        File(mOutputPath)
    } catch (npe: NullPointerException) {
        throw IllegalArgumentException("This app has no permission of writing external " +
                "storage.pathname parameter is null.")
    }
    val muxer: MediaMuxer
    val audioMuxer: MediaMuxer?
    val videoEncoder: VideoEncoder
    val audioEncoder: AudioEncoder?
    var videoHandler: Handler? = null
    var audioSender: PrireNixDataSource? = null
    var audioHandler: Handler? = null
    /**
     * Number of tracks still feeding the muxer; writeSampleData drops data while it is zero or
     * below, and releaseMuxer stops the muxers when its decrement reaches zero or below.
     */
    var activeTracks: Int = 0
    /**
     * These flags are read by waitForCompletion's polling loop, which runs outside the monitor, so
     * writes must be visible across threads.
     */
    @Volatile
    var finalized: Boolean = false
    @Volatile
    var videoFinished: Boolean = false
    @Volatile
    var audioFinished: Boolean = false
    @Volatile
    var audioStopRequested: Boolean = false
    var audioStopListener: AudioStopListener? = null
    var isMuxing: Boolean = false
    val trackCount: Int
    /**
     * -1 matches no real track, so until it is set every sample goes through the non-audio branch
     * of writeSampleData.
     */
    var audioTrackIndex: Int = -1
    /**
     * 0 means no audio sample has been written yet, which exempts the first sample from the
     * timestamp check.
     */
    var lastAudioTimeUs = 0L
    /**
     * Created only when a microphone source exists; startRecording dereferences it with !! under
     * the same findMicSource condition.
     */
    val audioCache: SyncState?
    var hasError = false
    val lock = ReentrantLock()
    val audioDoneCondition: Condition

    init {
        audioDoneCondition = lock.newCondition()

        muxer = MediaMuxer(outputFile.absolutePath, MUXER_OUTPUT_FORMAT)

        // The !== test is by identity, so only the Uri.EMPTY instance itself turns off the export
        // muxer; a distinct empty Uri would still create one.
        val requestExportAudio = outputConfig.extraAudioSourceUri !== Uri.EMPTY
        logD(TAG, "Muxer. Output file = " + outputFile.absolutePath
                + "; mRecordAudio = " + hasAudio
                + "; requestExportAudio = " + requestExportAudio)
        audioMuxer = if (requestExportAudio) {
            MediaMuxer(File(outputConfig.extraAudioSourceUri.path).absolutePath, MUXER_OUTPUT_FORMAT)
        } else {
            null
        }

        videoEncoder = VideoEncoder(this, encodeListener, format, size, speed, isMirror)
        if (hasAudio) {
            val encoder = AudioEncoder(this, encodeListener)
            // The encoder's start time is set to -1 before recording begins.
            encoder.startTimeMs = -1L
            audioEncoder = encoder
        } else {
            audioEncoder = null
        }
        trackCount = if (hasAudio) 2 else 1

        audioCache = if (outputConfig.findMicSource() != null) {
            SyncState()
        } else {
            null
        }
    }

    /**
     * False whenever there is no audio; with audio, any one of the finished or error flags makes
     * it true.
     */
    @get:Synchronized
    val isComplete: Boolean
        get() = hasAudio && (videoFinished || audioFinished || hasError)


    /**
     * Finish the output file once the encoders have both completed.
     */
    @Synchronized
    fun finishOutput() {
        // A missing output file ends the method without notifying the listener.
        if (!outputFile.exists()) {
            logW(TAG, "Muxer. Recorded file " + outputFile.absolutePath
                    + " does not exist. The user might have cleared session!", null)
            return
        }

        // Because && binds tighter than ||, hasError alone enters the block even when finalized is
        // already set.
        if ((hasAudio && audioFinished && videoFinished && audioStopRequested || !hasAudio && videoFinished)
                && !finalized || hasError) {
            // If reading fails, the listener receives a duration of 0 together with the caught
            // exception.
            var duration = 0L
            var durationException: Exception? = null
            try {
                val outputPath = outputFile.path
                logD(TAG, "Muxer. Extracting duration from = $outputPath")
                duration = MediaDurationReader(true).getDurationFromPath(outputPath)
            } catch (e: IOException) {
                durationException = e
                logW(TAG, "Muxer. Cannot extract duration!", e)
                hasError = true
            } catch (e: IllegalArgumentException) {
                durationException = e
                logW(TAG, "Muxer. Cannot extract duration!", e)
                hasError = true
            }

            notifyEncodingCompleted(outputFile, duration, durationException)
            finalized = true
        }
    }

    /**
     * After an error this throws; before startRecording the handler is null and the call does
     * nothing.
     */
    fun notifyVideoFrame() {
        if (hasError) {
            throw IllegalStateException()
        }
        val handler = videoHandler
        handler?.sendMessage(handler.obtainMessage(1))
    }

    /**
     * Get next encoding surface.
     * @return the input surface of the video encoder.
     */
    @Synchronized
    fun getSurface(): Surface? = videoEncoder.inputSurface

    fun notifyEncodingCompleted(outputFile: File, duration: Long, e: Exception?) {
        if (listener != null) {
            logD(TAG, "Muxer. onMediaEncodingCompleted. Output = " + outputFile.absolutePath)
            // Encoding has completed.
            listener.onEncodingCompleted(outputFile, duration, e)
        }
    }

    @Synchronized fun onAudioEncodingFinished() {
        logD(TAG, "Muxer. Audio encoding finished")
        audioFinished = true
        // The listener hears about the extra audio file, with duration -1, before finishOutput
        // checks the main file.
        notifyEncodingCompleted(File(outputConfig.extraAudioSourceUri.path), -1L, null)
        finishOutput()
    }

    /**
     * Setting hasError makes finishOutput report regardless of the other flags.
     */
    fun onVideoEncodingFailed() {
        logW(TAG, "Muxer. Video encoding failed!", null)
        hasError = true
        finishOutput()
    }

    @Synchronized
    fun prepare() {
        logD(TAG, "Muxer. prepare")
        videoEncoder.prepare()
        audioEncoder?.prepare()
    }

    /**
     * The audio start is done after leaving the synchronized block, so the monitor is not held
     * while doAudioEncoding waits, and synchronized methods such as writeSampleData can still run.
     */
    fun startRecording() {
        var pendingAudioHandler: Handler? = null
        synchronized(this) {
            val extractor: AudioPullerThread
            logD(TAG, "Muxer. start recording")
            // A start time passed to the constructor is kept; otherwise the clock starts now.
            if (startTimeNs == null) {
                startTimeNs = System.nanoTime()
            }

            videoHandler = EncoderMessage(videoEncoder, this).getHandler()

            if (hasAudio) {
                //Audio processing
                audioSender = encoderFactory.createAudioSender(audioEncoder, this)
                // Once the microphone stops, the audio stream ends.
                audioStopListener = AudioStopListener { audioStopRequested = true; audioSender?.requestStop() }
                val audioSource = outputConfig.findMicSource()
                if (audioSource != null) {
                    checkNotNull(audioSender!!.audioSender) { "Audio sender must not be null!!!" }

                    extractor = AudioPullerThread(audioSender?.audioSender!!,
                            this, startTimeNs!!, speed, audioSource.uuid, audioSource.enabled, audioCache!!)
                    audioHandler = extractor.getHandler()

                    pendingAudioHandler = audioHandler
                }
            }
        }
        pendingAudioHandler?.let { doAudioEncoding(it) }
    }

    // Starts the audio handler and blocks until the audio side signals the condition.
    private fun doAudioEncoding(audioHandler: Handler) {
        lock.lock()
        try {
            audioHandler.sendMessage(audioHandler.obtainMessage(1))
            audioDoneCondition.await()
        } catch (e: InterruptedException) {
            logE(TAG, "Error while encoding audio ", e)
        } finally {
            lock.unlock()
        }
    }

    @Synchronized
    fun releaseMuxer() {
        logD(TAG, "Muxer. stop")
        // Each call uses up one track, so the muxers are stopped only by the call that takes the
        // count to zero or below.
        activeTracks--
        if (trackCount > 0 && activeTracks <= 0) {
            // stop sits in try and release in finally, so each muxer is released even if stop
            // throws.
            try {
                muxer.stop()
            } catch (e: Throwable) {
                logW(TAG, "Cannot stop muxer", e)
            } finally {
                muxer.release()
            }
            try {
                audioMuxer?.stop()
            } catch (e: Throwable) {
                logW(TAG, "Cannot stop muxer", e)
            } finally {
                audioMuxer?.release()
            }

            isMuxing = false
        }
    }

    @Synchronized
    fun stopRecording() {
        logD(TAG, "Muxer. Stop recording, mRecordAudio: $hasAudio")
        val videoHandler = videoHandler
        if (videoHandler != null) {
            // Pending frame messages are cleared so the stop message is handled next.
            videoHandler.removeCallbacksAndMessages(null)
            videoHandler.sendMessage(videoHandler.obtainMessage(2))
        }

        if (hasAudio) {
            val audioHandler = audioHandler
            if (audioHandler != null) {
                // stop time scaled by the encoding speed, with one frame (1/30 s) of margin
                var audioStopTimeNs: Long = startTimeNs!! + Math.ceil(1.0 / speed
                        * (System.nanoTime() - startTimeNs!! + 1_000_000_000L / 30L)).toLong()
                // A Long does not fit one Message argument, so arg1 carries the high 32 bits and
                // arg2 the low 32 bits.
                audioHandler.sendMessage(audioHandler.obtainMessage(2,
                        (audioStopTimeNs shr 32).toInt(), (audioStopTimeNs and 0xffff_ffffL).toInt()))
            } else {
                // With no audio handler, stopping is requested directly on the sender.
                audioStopRequested = true
                audioSender?.requestStop()
            }
        }
    }

    fun waitForCompletion() {
        // Polls every 50 ms until the needed finished and stop flags are all set, or until an
        // error is flagged.
        while (!hasError && (if (hasAudio) !videoFinished || !audioFinished || !audioStopRequested else !videoFinished)) {
            try {
                Thread.sleep(50)
            } catch (e: InterruptedException) {
                // An interrupt is printed and the loop keeps polling.
                e.printStackTrace()
            }

        }
    }

    /**
     * Write encoded data to muxer.
     * @param trackIndex the position of the track to write the data to.
     * @param type Data type. For debug and log only (eg. "audio")
     * @param byteBuf data to write.
     * @param bufferInfo the buffer information. The position and limit of "byteBuf"
     * should be consistent with the information in this object.
     * @return false if writing the data failed.
     */
    @Synchronized
    fun writeSampleData(trackIndex: Int, type: String, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo): Boolean {
        try {
            logD(TAG, "Muxer. Write sample data. TrackIndex = " + trackIndex
                    + ", type = " + type
                    + ", size = " + byteBuf.remaining())
            // When no track is active the sample is dropped, but the method still returns true.
            if (activeTracks > 0) {
                if (trackIndex == audioTrackIndex) {
                    // Example: last 1000 µs and current 1000 µs means the sample is skipped and
                    // true is returned; only strictly later timestamps are written.
                    if (lastAudioTimeUs != 0L && lastAudioTimeUs >= bufferInfo.presentationTimeUs) {
                        logW(TAG, "Skip audio frame time prev = " + lastAudioTimeUs
                                + " > current " + bufferInfo.presentationTimeUs
                                + " delta = " + (lastAudioTimeUs - bufferInfo.presentationTimeUs), null)
                        return true
                    }
                    muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
                    // write to another muxer
                    audioMuxer?.writeSampleData(0, byteBuf, bufferInfo)
                    // Recorded only after both writes succeed, so a failing write leaves the
                    // previous timestamp in place.
                    lastAudioTimeUs = bufferInfo.presentationTimeUs
                } else {
                    muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
                }
            }

        } catch (e: IllegalArgumentException) {
            logE(TAG, "Muxer. Error while writeSampleData", e)
            // Muxer argument or state errors are logged and reported as false rather than thrown.
            return false
        } catch (e: IllegalStateException) {
            logE(TAG, "Muxer. Error while writeSampleData", e)
            return false
        }

        return true
    }

    companion object {
        private val TAG = "MediaEncoder"

        val MUXER_OUTPUT_FORMAT = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4

        /**
         * Log lines are mirrored to SdkLog only when LogConfig.instance exists.
         */
        private fun logD(tag: String, message: String) {
            Log.d(tag, message)
            // Every message goes to Log; it is also sent to SdkLog only when LogConfig.instance is
            // non-null.
            if (LogConfig.instance != null) {
                SdkLog.log(tag, message)
            }
        }

        private fun logW(tag: String, message: String, tr: Throwable?) {
            Log.w(tag, message, tr)
            if (LogConfig.instance != null) {
                SdkLog.log(tag, message)
            }
        }

        private fun logE(tag: String, message: String, tr: Throwable?) {
            Log.e(tag, message, tr)
            if (LogConfig.instance != null) {
                SdkLog.log(tag, message)
            }
        }
    }

}
