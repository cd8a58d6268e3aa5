package app.fragment

import android.net.Uri
import android.widget.ImageView
import app.R
import app.gallery.host.ItemViewHolder
import app.editor5.DrawableCallbackTarget

/**
 * The sticker holder used within the context of [StickerAdapter].
 * It loads the sticker image and forwards its clicks to the adapter.
 *
 * @property adapter The associated adapter.
 */
class StickerViewHolder(
    val adapter: StickerAdapter,
    view: ImageView
) : ItemViewHolder(view) {

    override fun bind(data: Any?) {
        bindSticker(data as Success)
    }

    /**
     * Binds the sticker.
     */
    fun bindSticker(data: Success) = with(itemView as ImageView) {
        // Holders are recycled, so tags and the image from a previous bind are cleared. The
        // placeholder shows until the new sticker loads.
        setTag(R.id.vericodes_view_id, null)
        setTag(R.id.vericode_view_id, null)
        setImageResource(R.drawable.sticker_placeholder)
        adapter.imageLoader.loadImage(
            view = this,
            uri = Uri.parse(data.sticker.url),
            onResourceReady = DrawableCallbackTarget(6, this, data))
        // All holders share one adapter-level listener instead of creating one per bind.
        setOnClickListener(adapter.stickerListener)
    }

}
