/*
 * An AudioMixer input: id, start, duration and volume; the short form runs unlimited.
 */
package app.media7

import android.os.ParcelUuid
import app.effects.media.Rational

data class Source(val uuid: ParcelUuid, val startSec: Rational, val durationSec: Rational, val volume: Float) {
    constructor(uuid: ParcelUuid, volume: Float) : this(uuid, Rational(), AudioMixer.UNLIMITED_DURATION, volume)
}
