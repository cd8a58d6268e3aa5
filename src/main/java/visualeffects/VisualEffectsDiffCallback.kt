package visualeffects

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.Effect2

/**
 * Diffs the overlay's visual effects list: one effect keeps its row while its cache key (title,
 * effect uri and type) stays, and the row is rebound when any field changes, as its download
 * state does.
 */
object VisualEffectsDiffCallback : DiffUtil.ItemCallback<Effect2>() {
    override fun areItemsTheSame(oldItem: Effect2, newItem: Effect2): Boolean =
        oldItem.getCacheKey() == newItem.getCacheKey()

    override fun areContentsTheSame(oldItem: Effect2, newItem: Effect2): Boolean = oldItem == newItem
}
