package app.audio

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect

/**
 * A sound placed on the timeline: which part of which source plays, where, how loud, with what
 * fades and voice effect. [playUri] is the file that playback and export read.
 */
interface AudioItem {
    val uuid: ParcelUuid
    val sourceUri: Uri
    val playUri: Uri
    val startOnSourceMs: Long
    val effectDurationMs: Long
    val normalSpeedEffectDurationMs: Long
    val startOnTimelineMs: Long
    val volume: Float
    val fadeEffect: FadeEffect

    /** The voice effect applied to the sound; none unless the item has one. */
    val equalizerEffect: EqualizerEffect?
        get() = null
}
