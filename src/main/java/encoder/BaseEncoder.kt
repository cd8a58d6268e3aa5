/*
 * Provides the shared base for the audio and video MediaCodec encoders: it owns the codec, pulls
 * encoded output from it and writes that output into the MediaMuxerWrapper all encoders share. In
 * drain, the first output-format change registers this encoder's track and increments activeTracks
 * under the muxer lock. The encoder that brings that count up to trackCount starts the muxer and
 * calls notifyAll. The other encoders wait on the muxer's monitor until isMuxing or isComplete
 * becomes true. After that, sample buffers go to writeSampleData with this encoder's track index.
 * close stops and releases the codec and, if a track was registered, releases the muxer.
 */
package encoder

import android.media.MediaCodec
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import media.sync.EncodeListener
import kotlin.math.max

abstract class BaseEncoder(protected val muxer: MediaMuxerWrapper, protected val listener: EncodeListener?) :AutoCloseable {

    /**
     * Stays -1 until the output-format change adds this encoder's track to the muxer.
     */
    private var trackIndex = -1
    protected var codec: MediaCodec? = null
    protected abstract fun isVideo(): Boolean

    private val bufferInfo = MediaCodec.BufferInfo()

    /**
     * Becomes true only after the track is added and the muxer is running or complete; it gates
     * sample writes and decides whether close releases the muxer.
     */
    protected var formatReceived = false
    var startPresentationTimeUs = 0L
    var maxPresentationTimeUs = 0L
    /**
     * Ensures startPresentationTimeUs is taken from the first output buffer with a positive
     * timestamp; zero timestamps are skipped.
     */
    private var waitingFirstTimestamp = true


    /*
    Вытягивает выходные буферы кодека и пишет их в муксер.

    возвращаемое значение - false, если кодек сброшен после ошибки dequeueOutputBuffer
    или муксер не принял буфер, иначе true
     */
    open fun drain(mode: Int): Boolean {

        val encName = if (isVideo() ) "video" else "audio"

        log(Tag, "Drain encoder. Type = $encName, mode ${  when(mode){
            DRAIN_END_OF_STREAM -> "END_OF_STREAM"
            DRAIN_SINGLE_FRAME -> "SINGLE_FRAME"
            DRAIN_MULTIPLE_FRAMES -> "MULTIPLE_FRAMES"
            else -> "null"
        }  }")

        // drain needs the codec created by prepare; called before prepare, or after close has
        // cleared the field, the !! throws.
        val localCodec = codec!!

        // 1. Сигнализируем конец входных данных (для EOS, только видео)
        if (mode == DRAIN_END_OF_STREAM && isVideo() == true) {
            // Video input arrives through a Surface, so end of input is signalled on the codec
            // itself; audio instead queues an input buffer carrying the end-of-stream flag.
            localCodec.signalEndOfInputStream()
        }

        // 2. Основной цикл вытягивания выходных буферов
        while (true) {
            val index = try {
                localCodec.dequeueOutputBuffer(bufferInfo, 0)
            } catch (e: IllegalStateException) {
                logError(Tag, "Exception while dequeueOutputBuffer", e)
                // reset puts the codec back in the uninitialized state, so it must be configured
                // again before further use; the caller receives false.
                localCodec.reset() // В extreme случае
                return false
            }

            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // In end-of-stream mode the loop keeps polling with a zero timeout until the
                    // codec emits its end-of-stream buffer.
                    if (mode != DRAIN_END_OF_STREAM) {
                        break // нет данных в DRAIN_SINGLE_FRAME/DRAIN_MULTIPLE_FRAMES - выходим
                    }
                    // ждём EOS - продолжаем
                }

                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED-> {
                    if (formatReceived) {
                        // A second format change would mean adding another track to a muxer that
                        // may already be running, so it is treated as an error.
                        throw IllegalStateException("format changed twice")
                    }

                    val format = localCodec.outputFormat

                    synchronized(muxer) {
                        log(Tag, "Muxer. Add track. isAudio = ${encName == "audio"}, format = $format")
                        if (muxer.isMuxing) {
                            throw IllegalStateException("Muxer already started")
                        }
                        // For audio, the index is also stored on the wrapper, and the format is
                        // added to the optional separate audio muxer.
                        trackIndex = muxer.muxer.addTrack(format)
                        if (encName == "audio"){
                            muxer.audioTrackIndex = trackIndex
                            muxer.audioMuxer?.addTrack(format)
                        }
                    }


                    val startedSuccessfully = synchronized(muxer) {
                        log(Tag, "Muxer. start! mStartedCount = ${muxer.activeTracks}, mEncoderCount = ${muxer.trackCount}")
                        muxer.let {
                            // With trackCount 2, the first encoder gets a count of 1, sees
                            // isMuxing false and waits below; the second gets 2 == 2, starts both
                            // muxers and wakes the first.
                            val newCount = ++it.activeTracks
                            val total = it.trackCount

                            if (total > 0 && newCount == total) {
                                try {
                                    it.muxer.start()
                                    it.audioMuxer?.start()
                                    it.isMuxing = true
                                    (it as Object).notifyAll()
                                } catch (e: Exception) {
                                    logWarning(Tag, "Cannot start muxer!", e)
                                    // If start fails, isMuxing stays false, and waiting encoders
                                    // only leave the wait loop once isComplete is set.
                                    it.isMuxing = false
                                }
                            }
                            it.isMuxing // Возвращаем актуальное состояние
                        }

                    }

                    if (!startedSuccessfully) {
                        // ждём, пока муксер запустит последний из энкодеров
                        synchronized(muxer) {
                            // The 100 ms timeout rechecks both flags even without a notify; an
                            // interrupt is only logged, and waiting continues.
                            while (!muxer.isMuxing && !muxer.isComplete) {
                                try {
                                    (muxer as Object).wait(100)
                                } catch (e: InterruptedException) {
                                    logWarning(Tag, "Cannot drain encoder", e)
                                }
                            }
                        }
                    }

                    listener?.setEncoderReady()
                    formatReceived = true
                }

                index >= 0 -> {
                    // Полезный выходной буфер
                    if (waitingFirstTimestamp && bufferInfo.presentationTimeUs > 0L) {
                        waitingFirstTimestamp = false
                        startPresentationTimeUs = bufferInfo.presentationTimeUs
                    }

                    maxPresentationTimeUs = max(maxPresentationTimeUs, bufferInfo.presentationTimeUs)

                    val buffer = localCodec.getOutputBuffer(index)
                        ?: throw IllegalArgumentException("Index $index is not a dequeued output bufferor the codec is configured with an output surface")

                    // Пропускаем codec-specific data
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Codec-config buffers are not written as samples; a size of 0 skips the
                        // write, but the buffer is still released below.
                        bufferInfo.size = 0
                    }

                    if (bufferInfo.size != 0) {
                        if (!formatReceived) {
                            // A non-empty sample that arrives before the track is registered has
                            // no track to go to.
                            throw IllegalStateException("muxer hasn't started")
                        }

                        // Корректируем buffer позицию/лимит
                        if (bufferInfo.offset > 0) {
                            buffer.position(bufferInfo.offset)
                            buffer.limit(bufferInfo.offset + bufferInfo.size)
                        }

                        if (!muxer.writeSampleData(trackIndex, encName, buffer, bufferInfo)) {
                            // The buffer is returned to the codec before the early exit so that
                            // the codec does not run out of output slots.
                            localCodec.releaseOutputBuffer(index, false)
                            return false
                        }
                    }

                    localCodec.releaseOutputBuffer(index, false)

                    // Один кадр или конец потока — выходим из цикла
                    if (mode == DRAIN_SINGLE_FRAME || ( bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0)) {
                        return true
                    }
                }

                // Остальные отрицательные коды — игнорируем
            }
        }

        // Reached only through the break on INFO_TRY_AGAIN_LATER, which happens only outside
        // end-of-stream mode.
        return true // дошли до "try again later" в режиме DRAIN_SINGLE_FRAME/DRAIN_MULTIPLE_FRAMES
    }

    override fun close(){
        log(Tag, "close")
        codec?.apply {
            stop()
            release()
            // Clearing the field makes a second close skip the codec, though the muxer release
            // below still runs when formatReceived is true.
            codec = null
        }
        if (formatReceived){
            try {
                muxer.releaseMuxer()
            } catch (e: IllegalStateException) {
                logWarning(Tag, "Cannot close", e)
            }
        }
    }

    companion object {
        const val Tag = "MediaEncoder"

        // режимы drain
        const val DRAIN_END_OF_STREAM = 1
        const val DRAIN_SINGLE_FRAME = 2
        const val DRAIN_MULTIPLE_FRAMES = 3

        /**
         * Every helper logs to Logcat and, when LogConfig.instance exists, also copies the message
         * to SdkLog.
         */
        fun log(tag: String, message: String) {
            Log.d(tag, message)
            // SdkLog gets only the message, never the exception.
            if (LogConfig.instance != null) {
                SdkLog.write(tag, message)
            }
        }

        fun logWarning(tag: String, message: String, e: Throwable?) {
            Log.w(tag, message, e)
            if (LogConfig.instance != null) {
                SdkLog.write(tag, message)
            }
        }

        fun logError(tag: String, message: String, e: Throwable?) {
            Log.e(tag, message, e)
            if (LogConfig.instance != null) {
                SdkLog.write(tag, message)
            }
        }
    }

}
