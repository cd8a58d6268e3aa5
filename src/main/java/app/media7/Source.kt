package app.media7

import android.os.ParcelUuid
import app.effects.media.Rational2

data class Source(val uuid: ParcelUuid, val startSec: Rational2, val durationSec: Rational2, val volume: Float) {
    /**
     * Sources built this way use UNLIMITED_DURATION, so nextMixedFrame treats them as ready
     * whenever their start has passed.
     */
    constructor(uuid: ParcelUuid, volume: Float) : this(uuid, Rational2(), AudioMixer.UNLIMITED_DURATION, volume)
}
