package drafts

import android.view.View
import app.media3.Draft

/** The drafts screen's handler of a draft's options button; [receiver] is the DraftsFragment. */
class DraftOptionsFunction(private val receiver: Any?) : (Draft, View) -> Unit {
    /**
     * Opens the options popup under the tapped view. Its first action picks the draft (type 1),
     * and its second requests removal (type 2).
     */
    override fun invoke(draft: Draft, view: View) {
        val fragment = receiver as DraftsFragment
        val popupFactory = fragment.viewModel.popupFactory
        val parentView = fragment.requireView()
        popupFactory.create(
            parentView, view,
            DraftActionRunnable(fragment, draft, 1),
            DraftActionRunnable(fragment, draft, 2)
        )
    }
}
