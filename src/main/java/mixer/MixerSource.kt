package mixer

import android.os.ParcelUuid
import app.effects.media.Rational
import app.media7.AudioMixer
import app.media7.Source

/** One input of the audio encoder's mixer: the mixer's own source. */
typealias MixerSource = Source

/**
 * A mixer input at [gain] that plays from [startSec] (the start unless told) for as long as it gives
 * samples. [startSec] keeps this apart from Source's own (uuid, volume) constructor.
 */
fun MixerSource(uuid: ParcelUuid, gain: Float, startSec: Rational = Rational(0, 1)): MixerSource =
    Source(uuid, startSec, AudioMixer.UNLIMITED_DURATION, gain)
