package app.media7

import android.net.Uri
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation

/**
 * One media source and how to play it: trim window, volume, speed, looping and rotation.
 */
interface MediaInfo {
    val sourceUri: Uri

    val type: SourceType

    /**
     * The preview URI is the only property here that can be changed.
     */
    var previewUri: Uri?

    val durationUs: Long

    val isMuted: Boolean

    val outputUri: Uri

    val volume: Float

    /**
     * The speed of the media playback.
     */
    val speed: Float

    val mimeType: String

    val startTimeUs: Long

    val endTimeUs: Long

    /**
     * Whether to loop this video/audio or stop reading data when reaching file end.
     */
    val isLooped: Boolean

    /**
     * The angle of rotation for the media.
     */
    val rotation: Rotation
}
