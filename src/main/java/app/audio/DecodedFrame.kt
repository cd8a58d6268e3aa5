package app.audio

import androidx.media3.common.C
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import app.pip.ExoPlayerPipSource
import java.nio.ByteBuffer

/**
 * Receives the picture-in-picture player's decoded sound and moves the source's position
 * ([ExoPlayerPipSource.positionUs]) on by the length of each buffer (16-bit PCM).
 */
class DecodedFrame(private val source: ExoPlayerPipSource) : TeeAudioProcessor.AudioBufferSink {
    private var bytesPerSecond = 0L

    override fun flush(sampleRateHz: Int, channelCount: Int, encoding: Int) {
        val bytesPerSample = if (encoding == C.ENCODING_PCM_FLOAT) 4 else 2
        bytesPerSecond = sampleRateHz.toLong() * channelCount * bytesPerSample
    }

    override fun handleBuffer(buffer: ByteBuffer) {
        if (bytesPerSecond > 0) {
            source.positionUs += buffer.remaining() * 1_000_000L / bytesPerSecond
        }
    }
}
