/*
 * Feeds a list of title rows and category rows, where each category row hosts its own nested list
 * of templates. Items map to view types by the ordinal of their cell type, and onCreateViewHolder
 * builds the matching holder. onBindViewHolder then either sets the title text or attaches a fresh
 * MediaListAdapter that reuses this adapter's image loader, duration formatter and click listener.
 */
package template.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.TemplateCategoryBinding
import app.databinding.TemplateCategoryTitleBinding
import app.effects.media.ImageLoader
import app.media3.DurationFormatter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerViewHolder
import ui.prirenix.MediaListAdapter

internal class TemplateCategoriesAdapter(
    val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    val onItemSelected: ClickListener
) : ListAdapter<ViewCell, RecyclerViewHolder>(ViewCellDiffUtils) {

    override fun getItemViewType(position: Int): Int =
        getItem(position).type.ordinal

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // The holder class follows from the view type, so the cast to Title assumes the item's
        // type matches the holder; a mismatch throws ClassCastException.
        if (holder is TitleViewHolder) {
            val data = item as Title
            holder.textView.text = data.text
            return
        }
        if (holder is CategoryViewHolder) {
            val data = item as Category
            // Each category row gets its own adapter sharing this adapter's dependencies
            val owner = holder.adapter
            val templatesAdapter = MediaListAdapter(owner.imageLoader, owner.durationFormatter, owner.onItemSelected)
            // A new adapter is attached on every bind, so a recycled row no longer shows the
            // previous category's templates.
            holder.recyclerView.adapter = templatesAdapter
            templatesAdapter.submitList(data.templates.toList())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        when (viewType) {
            ViewCellType.TITLE.ordinal -> TitleViewHolder(
                TemplateCategoryTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            // View type 1 builds category rows, and any value other than this and the title
            // ordinal fails with IllegalStateException.
            1 -> CategoryViewHolder(
                this,
                TemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> error("Not supported type = $viewType")
        }
}
