/*
 * Binds one action button to an icon and label row and gives the row the adapter's shared click
 * handler.
 */
package app.editor

import app.databinding.IconTextItemBinding
import app.dispatch2.resolveThemeResourceId
import app.gallery.host.ItemViewHolder
import util.ViewUtils
import editor.effects.TimelineEffectEditorActionButton

internal class ActionButtonViewHolder(adapter: ActionButtonAdapter, itemViewBinding: IconTextItemBinding) :
    ItemViewHolder(itemViewBinding.root) {

    val binding = itemViewBinding

    init {
        // Registered once per holder; the handler finds the current button through the tag set at
        // the end of bind.
        ViewUtils.setOnClick(itemViewBinding.root, adapter.itemCallback)
    }

    override fun bind(data: Any?) {
        bind(data as TimelineEffectEditorActionButton)
    }

    fun bind(data: TimelineEffectEditorActionButton) = binding.run {
        icon.setImageResource(itemView.context.resolveThemeResourceId(data.action.metricName))
        label.setText(data.action.title)

        // Categories 1 and 2 mirror isEnabled into enabled and activated, and category 3 is always
        // both; any other category keeps the states left from the holder's previous bind.
        when (data.action.category) {
            1 -> {
                itemView.isEnabled = data.isEnabled
                itemView.isActivated = data.isEnabled
            }

            2 -> {
                itemView.isEnabled = data.isEnabled
                itemView.isActivated = data.isEnabled
            }

            3 -> {
                itemView.isEnabled = true
                itemView.isActivated = true
            }
        }

        itemView.tag = data
    }
}
