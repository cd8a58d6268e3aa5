package app.navigation

import app.media3.Draft
import app.editor3.EditorFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * What follows the V1 editor's save (kind 2): the save's result, whether a draft was kept and the
 * draft, goes to the host activity, which leaves the editor with the draft or goes on to the cover
 * and the export (WelveFenActivity.handleDraftResult).
 */
class OnActionNext(val kind: Int, private val fragment: EditorFragment) : (Boolean, Draft?) -> Unit {
    override fun invoke(withDraft: Boolean, draft: Draft?) {
        (fragment.activity as? WelveFenActivity)?.handleDraftResult(draft, withDraft)
    }
}
