/*
 * Shows timeline effect action buttons in a list and turns clicks into onActionClick calls. The
 * full list lives in allButtons, and every change goes through setButtons, which re-runs
 * applyFilter to rebuild visibleButtons and refresh the whole list. setEnabledActions and
 * setAllEnabled rebuild allButtons from withEnabled results. All view holders share itemCallback,
 * which reads the clicked button from the view's tag.
 */
package app.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clipping.PrireNixDataSource
import app.databinding.IconTextItemBinding
import app.ui.RecyclerAdapter
import app.gallery.host.ItemViewHolder
import editor.effects.TimelineEffectEditorAction
import editor.effects.TimelineEffectEditorActionButton

class ActionButtonAdapter(
    buttons: List<TimelineEffectEditorActionButton>,
    val onActionClick: (TimelineEffectEditorAction) -> Unit,
) : RecyclerAdapter() {

    var allButtons: List<TimelineEffectEditorActionButton> = emptyList()
    var visibleButtons: List<TimelineEffectEditorActionButton> = allButtons
    var isActive: Boolean = true
    /**
     * Changing showHidden alone doesn't refresh the list; applyFilter must run afterwards.
     */
    var showHidden: Boolean = false
    /**
     * Clicks are dropped while isActive is false or the tagged button is disabled, so turning
     * buttons off needs no change to the listeners.
     */
    val itemCallback = { v: View ->
        if (isActive) {
            val data = v.tag as TimelineEffectEditorActionButton
            if (data.isEnabled) {
                onActionClick(data.action)
            }
        }
    }

    init {
        setButtons(buttons)
    }

    override fun getItemCount() = visibleButtons.size

    @Suppress("DEPRECATION")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = IconTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionButtonViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as ActionButtonViewHolder).bind(visibleButtons[position])
    }

    fun setEnabledActions(enabledButtonActions: List<TimelineEffectEditorAction>) {
        val updatedButtons = allButtons.map { button ->
            val isEnabled = if (button.action.category == 2) {
                enabledButtonActions.contains(button.action)
            } else {
                button.isEnabled
            }

            button.withEnabled(isEnabled)
        }
        setButtons(updatedButtons)
    }

    fun setAllEnabled(isEnabled: Boolean) {
        val updatedButtons = allButtons.map { button ->
            val buttonEnabled = when (button.action) {
                is PrireNixDataSource -> true
                else -> when (button.action.category) {
                    1 -> isEnabled
                    else -> button.isEnabled
                }
            }

            button.withEnabled(buttonEnabled)
        }
        setButtons(updatedButtons)
    }

    fun setButtons(value: List<TimelineEffectEditorActionButton>) {
        allButtons = value
        applyFilter()
    }

    fun applyFilter() {
        // Buttons of category 2 are only listed when hidden buttons are shown
        visibleButtons = if (showHidden) allButtons else allButtons.filter { it.action.category != 2 }
        notifyDataSetChanged()
    }
}
