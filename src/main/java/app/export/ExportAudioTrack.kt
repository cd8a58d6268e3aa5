package app.export

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect

/**
 * One audio source of an export: [uri] played from [startOnSourceMs] of the source for
 * [playDurationMs], placed at [startOnTimelineMs] of the exported video, which it spans for
 * [durationMs], at [volume] with [fadeEffect].
 */
data class ExportAudioTrack(
    val uuid: ParcelUuid,
    val uri: Uri,
    val startOnSourceMs: Long,
    val durationMs: Long,
    val startOnTimelineMs: Long,
    val playDurationMs: Long,
    val volume: Float,
    val fadeEffect: FadeEffect,
)
