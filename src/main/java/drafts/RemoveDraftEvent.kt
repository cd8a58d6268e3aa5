package drafts

import app.drafts.DraftEvent
import app.media3.Draft

/**
 * Event requesting removal of a draft
 */
data class RemoveDraftEvent(val draft: Draft) : DraftEvent() {
    /**
     * A short Remove(draft=...) form replaces the generated data class string.
     */
    override fun toString(): String = "Remove(draft=$draft)"
}
