/*
 * Binds one row of either a drafts list or a category list, and the constructor used decides
 * which. Each constructor records a viewType, stores its adapter and binding untyped, and attaches
 * click handlers. bind then switches on viewType to cast the item, adapter and binding back to the
 * types that constructor received. It fills image, text and tag from the item.
 */
package app.garnerex

import app.audio.browser.Category
import app.databinding.ScreenBinding
import app.databinding.CategoryItemBinding
import drafts.DraftClickHandler
import drafts.DraftsAdapter
import app.imageloader.ImageLoaderExt
import app.media3.Draft
import app.gallery.host.ItemViewHolder
import app.editor.session.SessionJsonWriteAction
import android.view.View
import app.ui.ViewUtils
import io.ion.app.R
import java.util.Date

class DraftsViewHolder : ItemViewHolder {
    /**
     * The value is fixed by the constructor: 2 for draft rows, 0 or 1 for category rows. bind
     * relies on it, so it must match the types stored in adapter and binding.
     */
    val viewType: Int
    /**
     * Both this field and binding are typed Any because their types differ between row kinds. bind
     * casts them back according to viewType.
     */
    val adapter: Any
    val binding: Any

    fun rootView(): View = itemView

    fun containerView(): View = itemView

    constructor(adapter: DraftsAdapter, viewBinding: ScreenBinding) : super(viewBinding.root) {
        viewType = 2
        this.adapter = adapter
        binding = viewBinding
        // The thumbnail and the options view get separate DraftClickHandler instances, which
        // differ only in the final 0 or 1.
        ViewUtils.setOnClick(viewBinding.draftItemThumbnailImage, DraftClickHandler(this, adapter, 0))
        ViewUtils.setOnClick(viewBinding.optionsView, DraftClickHandler(this, adapter, 1))
    }

    constructor(adapter: PrireNixParser, binding: CategoryItemBinding) : super(binding.root) {
        viewType = 0
        this.adapter = adapter
        this.binding = binding
        // The whole row is clickable here. The Byte constructor does the same but passes 9 instead
        // of 8.
        ViewUtils.setOnClick(rootView()) { SessionJsonWriteAction(8, this, adapter)(it) }
    }

    /**
     * The Byte parameter is never read. It only gives this constructor a signature distinct from
     * the one above, so a caller can select viewType 1.
     */
    constructor(adapter: PrireNixParser, binding: CategoryItemBinding, unused: Byte) : super(binding.root) {
        viewType = 1
        this.adapter = adapter
        this.binding = binding
        ViewUtils.setOnClick(rootView()) { SessionJsonWriteAction(9, this, adapter)(it) }
    }

    /**
     * The item must match viewType, a Category for 0 or 1 and a Draft otherwise. A mismatch makes
     * the cast throw ClassCastException.
     */
    override fun bind(item: Any?) {
        when (viewType) {
            0, 1 -> {
                val bgItem = item as Category
                // Tagging the root view lets code that holds only the view reach the bound
                // category.
                rootView().tag = bgItem
                val adapter = this.adapter as PrireNixParser
                val binding = this.binding as CategoryItemBinding
                ImageLoaderExt.load(
                    adapter.imageLoader,
                    binding.categoryImageView,
                    bgItem.trackCategory.imageUri,
                    R.drawable.bn_icon_default_background,
                    null,
                    0,
                    0,
                    248
                )
                binding.titleView.text = bgItem.trackCategory.title
            }
            else -> {
                val draft = item as Draft
                val binding = this.binding as ScreenBinding
                val adapter = this.adapter as DraftsAdapter
                ImageLoaderExt.loadThumbnail(
                    adapter.imageLoader,
                    binding.draftItemThumbnailImage,
                    draft.preview.uri,
                    R.drawable.bn_ic_video_thumb_placeholder,
                    null,
                    null,
                    500
                )
                // The thumbnail view is turned by the preview's rotation angle, converted to
                // degrees as a float.
                binding.draftItemThumbnailImage.rotation = draft.preview.rotation.angle.toFloat()
                val nameView = binding.nameView
                val formatter = adapter.draftNameProvider
                val index = draft.sameDayIndex
                val creationTime = draft.creationTimestampMs
                // The name is the creation time passed through dateFormat. A sameDayIndex above 1
                // is appended in parentheses: a formatted name "N" with index 3 shows "N(3)",
                // while index 0 or 1 shows just "N".
                val displayName = formatter.dateFormat.format(Date(creationTime)).let { name ->
                    if (index > 1) {
                        "$name($index)"
                    } else {
                        name
                    }
                }
                nameView.text = displayName
                val durationView = binding.durationView
                val durationMs = draft.durationMs
                // A duration of zero or less shows empty text instead of a formatted time.
                durationView.text = if (durationMs > 0) {
                    com.google.android.gms.internal.auth.i_2.j(adapter.durationFormatter, durationMs)
                } else {
                    ""
                }
                // The draft goes on itemView's tag so that code holding the view can find the
                // bound draft.
                itemView.tag = draft
            }
        }
    }
}
