package app.captions.model

import android.os.ParcelUuid
import java.util.UUID

/**
 * One caption line on the timeline: its text and its time range in milliseconds. The uuid ties it
 * to the text effect that shows it; [index] is its place in a numbered list.
 */
data class Caption(val uuid: UUID, val startMs: Long, val endMs: Long, val text: String, val index: Int = 0) {
    /** A caption of the text effect with [uuid] (the effect's id). */
    constructor(uuid: ParcelUuid, startMs: Long, endMs: Long, text: String) : this(uuid.uuid, startMs, endMs, text)

    /** The start and end under the names the caption editing sheet reads. */
    val start: Long get() = startMs
    val end: Long get() = endMs

    /** The uuid as its text effect's id, under the name the caption text editing reads. */
    val id: ParcelUuid get() = ParcelUuid(uuid)
}

/** The captions a transcription gave, in timeline order. */
typealias CaptionsData = List<Caption>
