package app.captions.model

import java.util.UUID

/**
 * One caption line on the timeline: its text and its time range in milliseconds. The uuid ties it
 * to the text effect that shows it; [index] is its place in a numbered list.
 */
data class Caption(val uuid: UUID, val startMs: Long, val endMs: Long, val text: String, val index: Int = 0) {
    /** The start and end under the names the caption editing sheet reads. */
    val start: Long get() = startMs
    val end: Long get() = endMs

    /** The uuid, under the name the caption text editing reads. */
    val id: UUID get() = uuid
}

/** The captions a transcription gave, in timeline order. */
typealias CaptionsData = List<Caption>
