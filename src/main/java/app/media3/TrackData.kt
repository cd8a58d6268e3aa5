/*
 * A parcelable track record with a millisecond window. The shorter constructor starts the window
 * at 0 and leaves cover, source and subtitle blank.
 */
package app.media3

import android.net.Uri
import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrackData(
    val id: UUID,
    val title: String,
    val localUri: Uri,
    val artist: String?,
    val fromMs: Long,
    val toMs: Long,
    val coverUrl: String,
    val sourceUrl: String,
    val subtitle: String
) : Parcelable {
    constructor(
        id: UUID,
        title: String,
        localUri: Uri,
        artist: String?,
        fromMs: Long = 0,
        toMs: Long,
    ) : this(id, title, localUri, artist, fromMs, toMs, "", "", "")

    /**
     * fromMs 1000 and toMs 5000 give 4000. A toMs of 0 means no end time, as hasEndTime reports.
     */
    val durationMs: Long
        get() = toMs - fromMs

    val hasEndTime: Boolean
        get() = toMs != 0L
}
