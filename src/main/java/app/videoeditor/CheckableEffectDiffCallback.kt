package app.videoeditor

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.CheckableEffect

/** The effects list's items: one effect by its cache key, the same content when equal (checked state included). */
object CheckableEffectDiffCallback : DiffUtil.ItemCallback<CheckableEffect>() {
    override fun areItemsTheSame(oldItem: CheckableEffect, newItem: CheckableEffect): Boolean =
        oldItem.effect.getCacheKey() == newItem.effect.getCacheKey()

    override fun areContentsTheSame(oldItem: CheckableEffect, newItem: CheckableEffect): Boolean =
        oldItem == newItem
}
