/*
 * Makes the player's audio sink run a fixed processor chain. buildAudioSink returns a
 * DefaultAudioSink whose AudioProcessorChain is this factory, and that chain resamples to 48000 Hz
 * and then copies audio to the listener through a TeeAudioProcessor. The playback-parameter and
 * skip-silence hooks return their inputs, getMediaDuration returns the duration unchanged, and no
 * output frames are reported as skipped.
 */
package app.pip

import android.content.Context

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessorChain
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.TeeAudioProcessor

class PipRenderersFactory(context: Context, listener: TeeAudioProcessor.AudioBufferSink) : DefaultRenderersFactory(context), AudioProcessorChain {

    /**
     * A single tee instance, so every chain returned by getAudioProcessors feeds the same
     * listener.
     */
    val audioSink = TeeAudioProcessor(listener)

    override fun getMediaDuration(duration: Long): Long {
        return duration
    }

    override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean): AudioSink {
        return DefaultAudioSink.Builder(context)
            .setAudioProcessorChain(this)
            .build()
    }

    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters {
        return playbackParameters
    }

    override fun getSkippedOutputFrameCount(): Long {
        return 0L
    }

    override fun applySkipSilenceEnabled(enabled: Boolean): Boolean {
        return enabled
    }

    /**
     * Processors are returned in this order: the resampler set to 48000 first, then audioSink,
     * which hands the audio on to the listener.
     */
    override fun getAudioProcessors(): Array<AudioProcessor> {
        // A new resampler is created on each call, while the tee after it is shared.
        val resampler = SonicAudioProcessor()
        resampler.setOutputSampleRateHz(48000)
        return arrayOf<AudioProcessor>(resampler, audioSink)
    }
}
