package app.ui

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The SDK lists' item animator: RecyclerView's default removals, moves and changes, with the
 * additions and the end of each animation handed to the SDK's rows ([RecyclerViewHolder]). An
 * added row shows at once unless a subclass animates it.
 */
abstract class BaseItemAnimator : DefaultItemAnimator() {

    /** Animates [holder] in; returns false once it reports its end through dispatchAddFinished. */
    open fun animateAdd(holder: RecyclerViewHolder): Boolean {
        dispatchAddFinished(holder)
        return false
    }

    /** Called when any animation of [holder] ended. */
    open fun onAnimationFinished(holder: RecyclerViewHolder) {}

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean =
        if (holder is RecyclerViewHolder) animateAdd(holder) else super.animateAdd(holder)

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is RecyclerViewHolder) onAnimationFinished(viewHolder)
    }
}
