/*
 * Describes one extra audio clip on a timeline: the source URI, where to start reading it, how
 * long it lasts, where it starts on the timeline and its volume. It is always played as is, with
 * no fade. Two instances are equal when all six constructor values match.
 */
package app.decoder

import android.net.Uri
import android.os.ParcelUuid
import app.audio.AudioItem
import com.fenriro.sdk.core.effects.FadeEffect

class AdditionalAudioSource(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val startOnSourceMs: Long,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val volume: Float,
) : AudioItem {
    /**
     * The normal-speed duration is the same as the effect duration, and the clip is played
     * straight from its source URI.
     */
    override val normalSpeedEffectDurationMs: Long = effectDurationMs
    override val playUri: Uri = sourceUri
    /**
     * Computed on each read, and always returns NONE.
     */
    override val fadeEffect: FadeEffect
        get() = FadeEffect.NONE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalAudioSource) return false
        if (uuid != other.uuid) return false
        if (sourceUri != other.sourceUri) return false
        if (startOnSourceMs != other.startOnSourceMs) return false
        if (effectDurationMs != other.effectDurationMs) return false
        if (startOnTimelineMs != other.startOnTimelineMs) return false
        // Float.compareTo counts NaN as equal to NaN and 0.0f as different from -0.0f, which
        // matches java.lang.Float.hashCode in hashCode.
        return volume.compareTo(other.volume) == 0
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + sourceUri.hashCode()
        result = 31 * result + startOnSourceMs.hashCode()
        result = 31 * result + effectDurationMs.hashCode()
        result = 31 * result + startOnTimelineMs.hashCode()
        result = 31 * result + java.lang.Float.hashCode(volume)
        return result
    }

    override fun toString(): String {
        return "ExoPlayerAdditionalAudioSource(uuid=$uuid, sourceUri=$sourceUri, startOnSourceMs=$startOnSourceMs, effectDurationMs=$effectDurationMs, startOnTimelineMs=$startOnTimelineMs, volume=$volume)"
    }
}
