package app.editor3

import app.gallery.host.OnceValue

/**
 * Equality also compares the scroll event, not just the track states.
 */
internal data class AutoCutTrackScrollState(
    val trackStates: List<AutoCutTrackState>,
    val needToScrollEvent: OnceValue<String>,
)
