package app.mapping

import app.media3.TrackData
import audio.track.AudioSource
import java.util.UUID

/** The music browser's tracks as the editors take them. */
object TrackConverters {
    /** [track] as a track of the session, over its own range; an id that is no UUID is named by its text. */
    @JvmStatic
    fun toTrackData(track: AudioSource): TrackData = TrackData(
        id = runCatching { UUID.fromString(track.id) }.getOrElse { UUID.nameUUIDFromBytes(track.id.toByteArray()) },
        title = track.title,
        localUri = track.uri,
        artist = track.subtitle,
        fromMs = track.fromMs,
        toMs = track.toMs,
        coverUrl = track.imageUrl.orEmpty(),
        sourceUrl = track.sourceUrl,
        subtitle = track.subtitle.orEmpty()
    )
}
