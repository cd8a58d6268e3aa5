/*
 * Applies an item's selection state to a row: checked activates the title and shows the icon, and
 * each bind replaces the click listener with one for the current item.
 */
package app.ui.effects

import androidx.core.view.isInvisible
import app.di.ListUiData
import app.ui.RecyclerViewHolder
import app.ui2.ItemBinding
import gallery.DispatchingClickListener

class EyeEffectViewHolder(private val adapter: EyeEffectAdapter, val itemViewBinding: ItemBinding) :
    RecyclerViewHolder(itemViewBinding.root) {

    fun bind(effect: ListUiData<*>) {
        itemViewBinding.title.isActivated = effect.checked
        itemViewBinding.icon.isInvisible = !effect.checked

        itemViewBinding.root.setOnClickListener(DispatchingClickListener(20, effect, adapter))
    }
}
