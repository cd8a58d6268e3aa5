package com.fenriro.sdk.veui.data.session

/**
 * An effect saved with the session, placed on the timeline by its start and duration.
 */
interface SerializableEffect {
    val startOnTimelineMs: Long
    val effectDurationMs: Long
}
