/*
 * Lets a draft flush call reset the previous draft in the drafts manager.
 */
package app.drafts

import export.DraftFlushListener

class DraftFlushAction(private val draftManager : DraftsManager) : DraftFlushListener {

    override fun flushDrafts() {
        draftManager.resetPreviousDraft()
    }
}
