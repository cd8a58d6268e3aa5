/*
 * Describes a track with its cut range and display fields; toShortString gives a compact one-line
 * form, e.g. [Song; start=1500 ms, id, url].
 */
package app.prirenix

data class PrireNixTrack(
    val id: String,
    val trackName: String,
    val subtitle: String,
    val artist: String,
    val trackUrl: String,
    val imageUrl: String,
    val trackStart:Long,
    val trackEnd:Long,
    val trackDuration:Long,
    val isFromMusicLibrary: Boolean
) {
    fun toShortString(): String = "[$trackName; start=$trackStart ms, $id, $trackUrl]"
}
