package visualeffects

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.Effect2

/**
 * Diffs the overlay's visual effects list (VisualEffectsData.effects, effects of the tab): one
 * effect keeps its row while its cache key (title, effect uri and type) stays, and the row is
 * rebound when any field changes, as its download state does.
 */
object VisualEffectsDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is Effect2 && newItem is Effect2) oldItem.getCacheKey() == newItem.getCacheKey() else oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
