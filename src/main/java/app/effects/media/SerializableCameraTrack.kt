/*
 * Describes a selected music track by id, local file, title, optional artist and a fromMs to toMs
 * range.
 */
package app.effects.media

import android.net.Uri
import java.util.UUID

data class SerializableCameraTrack(
    val id: UUID,
    val localUri: Uri,
    val title: String,
    val artist: String?,
    val fromMs: Long,
    val toMs: Long,
) {
    /**
     * Not a constructor field, so the data-class equals and copy leave it out, though hashCode and
     * toString include it.
     */
    private var consumed: Boolean = false

    /**
     * Mixes all six constructor fields, then consumed, with the usual 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + localUri.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (artist?.hashCode() ?: 0)
        result = 31 * result + fromMs.hashCode()
        result = 31 * result + toMs.hashCode()
        result = 31 * result + consumed.hashCode()
        return result
    }

    override fun toString(): String {
        return "SerializableCameraTrack(id=$id, localUri=$localUri, title=$title, artist=$artist, " +
                "fromMs=$fromMs, toMs=$toMs, consumed=$consumed)"
    }
}
