package viewmodel

import app.captions2.TimelineUtils

/** The timeline the editor works on: [durationHelper] maps timeline positions to clips. */
object TimelineDefaults {
    @JvmStatic
    val durationHelper get() = TimelineUtils.timeline
}
