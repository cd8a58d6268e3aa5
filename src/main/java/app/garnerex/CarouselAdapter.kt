/*
 * Presents exactly one row containing a horizontal inner RecyclerView fed by the shared
 * CategoryAdapter. Creating the holder sets up the horizontal layout manager and spacing
 * decoration once. Binding attaches the inner adapter and restores any saved scroll state.
 * Recycling saves that state into a field for the next bind.
 */
package app.garnerex

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerItemBinding
import app.gallery.host.SpacingItemDecoration
import io.ion.app.R

class CarouselAdapter(
    context: Context,
    private val playlistAdapter: CategoryAdapter,
    private val itemViewType: Int
) : RecyclerView.Adapter<ContentListHolder>() {
    /**
     * Inner list scroll state captured on recycle; it is null before the first recycle, so the
     * first bind starts at the beginning.
     */
    private var binding: Parcelable? = null

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onViewRecycled(holder: ContentListHolder) {
        // Keep the scroll position so it can be restored on the next bind
        binding = (holder.binding.content as RecyclerView).layoutManager?.onSaveInstanceState()
    }

    override fun onBindViewHolder(holder: ContentListHolder, position: Int) {
        with(holder.binding.content as RecyclerView) {
            adapter = playlistAdapter
            // The state is read through the holder's adapter reference, and restoring only when it
            // is non-null leaves a fresh layout manager untouched.
            val state = holder.adapter.binding
            if (state != null) {
                layoutManager?.onRestoreInstanceState(state)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListHolder {
        val binding = RecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent)

        val margin = parent.resources.getDimensionPixelSize(R.dimen.resource_folder)
        val decoration = SpacingItemDecoration(margin, 2)

        with(binding.content as RecyclerView) {
            layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(decoration)
        }
        return ContentListHolder(this, binding)
    }
}
