package app.fragment

import android.view.View
import app.gallery.host.ItemViewHolder

/**
 * The holder without data used within the context of [StickerAdapter].
 */
class EmptyStickerViewHolder(
    view: View
) : ItemViewHolder(view) {

    /**
     * There is nothing to bind, because this holder only shows the empty layout.
     */
    override fun bind(data: Any?) {
    }
}
