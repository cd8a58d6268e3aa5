package app.media7

import android.net.Uri
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation

/**
 * A video source of the editing session: where it comes from, which part of it plays and how.
 */
interface MediaInfo {
    val sourceUri: Uri
    val mimeType: String
    val rotation: Rotation
    val type: SourceType
    val durationUs: Long
    val startTimeUs: Long
    val endTimeUs: Long
    val outputUri: Uri
    val isMuted: Boolean
    val speed: Float
    val volume: Float
    val isLooped: Boolean
    var previewUri: Uri?
}
