/*
 * Shows equalizer effect items in a grouped list, diffed with TimerUtils.itemDiffCallback. Each
 * row's layout is inflated, its checkable effect view is found by ID and wrapped in a binding, and
 * the holder binds the item. Every holder shares the one click listener created here.
 */
package app.music.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.RecyclerItemBinding
import app.effects.media.ImageLoader
import app.gallery.host.ClickHandler
import app.ui.GroupedAdapter
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import effect.timeline.EqualizerEffectItem

class EffectAdapter public constructor(
    val imageLoader: ImageLoader,
    val onCheckedEffectCallback: EffectCheckedCallback,
) : GroupedAdapter<Any, EffectViewHolder>(TimerUtils.itemDiffCallback) {

    /**
     * Holders attach this listener in their init, so a single instance serves every row.
     */
    val clickListener = ClickHandler(13, this)

    override fun onBindViewHolder(
        holder: EffectViewHolder,
        position: Int,
    ) {
        // viewType is ignored, so the cast throws if any other item type reaches this adapter.
        val item = getItem(position)
        holder.bindEffect(item as EqualizerEffectItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EffectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558552, parent, false)
        // A layout without this view fails right away with the resource name in the message,
        // rather than later with a cast error.
        val effectView = com.bumptech.glide.c_2.j(view, 2131362328) as CheckableEffectView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131362328)
            )
        // The cast assumes the inflated root is a ConstraintLayout.
        val layout = view as ConstraintLayout
        return EffectViewHolder(this, RecyclerItemBinding(layout, effectView))
    }
}
