package mixer

import android.os.ParcelUuid
import app.effects.media.Rational2
import app.media7.AudioMixer
import app.media7.Source

/** One input of the audio encoder's mixer: the mixer's own source. */
typealias MixerSource = Source

/** A mixer input that plays from the start for as long as it gives samples, at [gain]. */
fun MixerSource(uuid: ParcelUuid, gain: Float): MixerSource =
    Source(uuid, Rational2(0, 1), AudioMixer.UNLIMITED_DURATION, gain)
