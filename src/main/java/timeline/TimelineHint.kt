package timeline

/** A hint the timeline shows over the playback position. */
sealed interface TimelineHint

/** Playback is at the end of the timeline. */
data object TimelineEndHint : TimelineHint
