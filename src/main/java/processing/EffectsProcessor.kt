package processing

import app.video2.DurationHelper

/**
 * What the effects processing of a restored session works from: the clips' [durationHelper] and the
 * highest timeline row the restored effects use, so new effects go on the rows after it.
 */
object EffectsProcessor {

    @JvmStatic
    var durationHelper: DurationHelper? = null

    @JvmStatic
    var maxRestoredTimelineIndex: Int = -1
        @JvmName("assignMaxRestoredTimelineIndex") private set

    @JvmStatic
    fun setMaxRestoredTimelineIndex(index: Int) {
        maxRestoredTimelineIndex = index
    }
}
