/*
 * Builds an audio mixer from the given sources and runs it on a worker thread whose handler is an
 * AudioMixerHandler. Each source becomes one mixer input with a gain chosen by whether a
 * microphone is present. Each mixed block goes straight to the encoder with a microsecond
 * timestamp, and the block is released afterwards.
 */
package encoder

import android.os.Handler
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import app.media7.AudioMixer
import mixer.MixerSource
import worker.BaseWorkThread

class AudioEncoderThread(
    val encoder: AudioEncoder,
    val muxer: MediaMuxerWrapper,
    sources: List<AudioSource>
) : BaseWorkThread("EncoderThreadAudio") {

    val mixer: AudioMixer

    init {
        val mixerSources = ArrayList<MixerSource>(sources.size)
        val hasMicrophoneSource: Boolean = sources.any {
            source -> source is AudioRecordOption
        }

        for (source: AudioSource in sources) {
            // With a microphone present, every non-mic source is cut to one eighth (0.125) and the
            // mic keeps 1.0. Without one, all sources use 1.0.
            val gain: Float = if (hasMicrophoneSource && source !is AudioRecordOption) {
                0.125f
            } else {
                1.0f
            }
            val message =
                "Add encoder source param. Type = ${if (source is AudioRecordOption) "mic" else "buffer"}, volume = $gain, id = ${source.uuid}"
            Log.d("AudioPreProcessor", message)
            // The SdkLog copy of the message is written only when a log writer is configured.
            if (LogConfig.logWriter != null) {
                SdkLog.log("AudioPreProcessor", message)
            }
            mixerSources.add(
                MixerSource(
                    uuid = source.uuid,
                    gain = gain
                )
            )
        }
        // Each mixed block is rewound, encoded at its time (seconds, as microseconds) and released.
        mixer =  AudioMixer(
            sources = mixerSources,
            onNewData = { np: NormalizedAudioSamplesHolder ->
                (np.buffer as java.nio.Buffer).rewind()
                encoder.encodeBuffer(np.buffer, (np.metadata.toDouble() * 1_000_000L).toLong())
                np.release()
            }
        )
    }

    override fun createHandler(): Handler = AudioMixerHandler(this)

}
