/*
 * Mixes export audio on its own thread. It lazily builds an AudioMixer session and starts one
 * worker thread per decoder group. It then polls the session's output queue into the effect mixer
 * until the queue is empty and every worker thread has ended. Afterwards it flushes the pending
 * mixed data, or releases it if cancel() set isStopped, and releases the queued frames and
 * formatters of every scheduler. It then stops the encoder and notifies the muxer wrapper.
 * cancel() marks the session stopped and releases every decoder not yet marked finished.
 */
package app.export

import android.content.Context
import app.audio.AudioItem
import com.fenriro.sdk.ve.media.SingleAudioFormatter
import com.fenriro.sdk.ve.media.AudioMixer
import app.videoeditor.DispatchingLambda
import android.os.ParcelUuid
import encoder.AudioEncoder
import encoder.AudioEncodingSession
import encoder.EncoderInfo
import encoder.MediaMuxerWrapper
import kotlin.concurrent.thread

class ExportAudioThread(
    context: Context,
    audios: ArrayList<AudioItem>,
    val encoder: AudioEncoder,
    private val listener: MediaMuxerWrapper,
    private val audioFormatters: LinkedHashMap<ParcelUuid?, SingleAudioFormatter?>
) : Thread(TAG), AudioEncodingSession {

    /**
     * The session is built on first access, which can happen in run() or in cancel(), whichever
     * comes first.
     */
    private val session by lazy {
        // The mixed frames go to the encoder through DispatchingLambda kind 8.
        AudioMixer(context, audios, DispatchingLambda(8, this), audioFormatters)
    }

    override fun getCodec(): EncoderInfo? = null

    override fun run() {
        session.run {
            // start decoders first
            val decoders = decoderGroups.map { group ->
                thread {
                    // Items within a group run one after another on that group's thread, while
                    // separate groups run in parallel.
                    group.forEach { (it as Runnable).run() }
                }
            }
            // start mixing
            while (true) {
                // Take the next decoded frame
                val audioFrame = outputQueue.poll()

                // Feed it into the mixer
                if (null != audioFrame) {
                    effectMixer.enqueue(audioFrame.uuid, audioFrame.data)
                } else if (decoders.all { it.isAlive.not() }) {
                    break // All decoders stopped, we mixed all items
                }
            }

            // When cancelled, the frames still queued are released instead
            if (!isStopped) {
                effectMixer.flush()
            } else {
                // On cancel, the frames left in each pending queue are released instead of being
                // mixed into the output.
                effectMixer.pendingData.values.forEach { queue ->
                    queue.forEach { it.release() }
                    queue.clear()
                }
            }

            // Stop all decoders
            decodersById.values.forEach { decoder ->
                decoder.finished = true
                decoder.decoders.forEach { it.clear() }
            }
            schedulers.values.forEach { track ->
                track.pendingFrames.forEach { it.release() }
                track.pendingFrames.clear()
                track.outputFrames.forEach { it.release() }
                track.outputFrames.clear()
                track.activeDecoders.forEach { it.formatter.c() }
                track.activeDecoders.clear()
                track.finishedFormatters.forEach { formatter ->
                    formatter.c()
                }
                track.finishedFormatters.clear()
            }
            // The encoder is stopped before the muxer wrapper is told that audio encoding has
            // finished.
            encoder.stopEncoding() // stop audio encoding queue

            listener.onAudioEncodingFinished()
        }
    }

    fun cancel() {
        session.run {
            isStopped = true
            decodersById.values.forEach { decoder ->
                if (!decoder.finished) {
                    decoder.finished = true
                    decoder.decoders.forEach { it.release() }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ExportAudioThread"
    }
}
