package drafts

import android.view.View
import app.media3.Draft
import kotlin.jvm.internal.FunctionReferenceImpl

class DraftOptionsFunction(
    arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Draft, View) -> Unit {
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
