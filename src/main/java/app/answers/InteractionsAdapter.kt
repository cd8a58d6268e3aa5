/*
 * RecyclerView adapter that shows a fixed list of InteractionType icons as square cells. It
 * creates InteractionViewHolder items and hands itself to each one, so the holder's click listener
 * can reach the adapter.
 */
package app.answers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import inflation.getInflater
import app.videoeditor.DispatchingLambda
import com.fenriro.sdk.veui.R
import editor.effects.InteractionType

class InteractionsAdapter(
    val itemWidth: Int,
    val interactionsList: ArrayList<InteractionType>,
    val onItemClickListener: DispatchingLambda
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches each item itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        InteractionViewHolder(
            this,
            parent.context.getInflater().inflate(R.layout.dialog_fragment_list_item_image, parent, false).apply {
                // Replaces the inflated layout params so every cell is itemWidth by itemWidth
                // pixels, whatever the layout file says.
                layoutParams = ViewGroup.LayoutParams(itemWidth, itemWidth)
            }
        )

    /**
     * The cast holds because onCreateViewHolder only ever creates InteractionViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as InteractionViewHolder).bindInteraction(interactionsList[position])

    override fun getItemCount() = interactionsList.size

}
