/*
 * Immutable AudioItem describing one export audio track: its source position, timeline placement,
 * speed-adjusted durations, volume and fade. playUri is set once from sourceUri.
 */
package app.export

import android.net.Uri
import android.os.ParcelUuid
import app.audio.AudioItem
import com.fenriro.sdk.core.effects.FadeEffect

data class ExportAudioSource(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val startOnSourceMs: Long,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val normalSpeedEffectDurationMs: Long,
    override val volume: Float,
    override val fadeEffect: FadeEffect
) : AudioItem {

    override val playUri: Uri = sourceUri
}
