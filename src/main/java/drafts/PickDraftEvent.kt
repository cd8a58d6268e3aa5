/*
 * Event carrying the draft to pick, printed as Pick(draft=...).
 */
package drafts

import app.drafts.DraftEvent
import app.media3.Draft

data class PickDraftEvent(val draft: Draft) : DraftEvent() {
    override fun toString(): String = "Pick(draft=$draft)"
}
