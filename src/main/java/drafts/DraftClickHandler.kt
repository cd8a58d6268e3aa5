package drafts

import android.view.View
import app.media3.Draft
import app.garnerex.DraftsViewHolder

/**
 * Click on a draft item (type 0) or on its options button (any other type).
 */
class DraftClickHandler(
    private val holder: DraftsViewHolder,
    private val adapter: DraftsAdapter,
    private val type: Int,
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (type) {
            0 -> {
                // The draft is read from the row's tag at click time. A row without a Draft tag
                // ignores the click.
                val draft = holder.itemView.tag as? Draft ?: return
                adapter.onItemClicked(draft)
            }

            else -> {
                // Same tag lookup as type 0. The clicked view is passed on so the options popup
                // can anchor to it.
                val draft = holder.itemView.tag as? Draft ?: return
                adapter.onOptionsClicked(draft, v)
            }
        }
    }
}
