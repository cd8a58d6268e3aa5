package encoder

import android.os.Message
import app.media7.MediaFrame
import app.video.decode.AudioFrameParams
import worker.BaseMessageHandler

/** A block of samples that the audio encoder thread's mixer takes, with the time of its first sample. */
typealias NormalizedAudioSamplesHolder = MediaFrame

/**
 * The audio encoder thread's handler: 1 hands a source's block (obj, an AudioFrameParams) to the
 * thread's mixer, whose mixed blocks go to the encoder; 2 mixes what is left and ends the encoding.
 */
class AudioMixerHandler(thread: AudioEncoderThread) : BaseMessageHandler(thread) {
    override fun handleMessage(msg: Message) {
        val thread = worker as AudioEncoderThread? ?: return
        when (msg.what) {
            1 -> (msg.obj as AudioFrameParams).let { thread.mixer.enqueue(it.uuid, it.data) }
            2 -> {
                thread.mixer.flush()
                thread.encoder.stopEncoding()
            }
        }
    }
}
