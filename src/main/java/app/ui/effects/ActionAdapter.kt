/*
 * Supplies rows for a list of photo-editor actions. Each row is inflated from
 * R.layout.overlay_secondary, and its title and indicator views are checked and wrapped in an
 * OverlayRowBinding held by an ActionViewHolder. Binding fills the row from the ListUiData at that
 * position: checked sets the title's activated state, effectApplied shows or hides the indicator,
 * and each bind attaches a click listener built from the holder's adapter and the item.
 */
package app.ui.effects

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.databinding.OverlayRowBinding
import app.di.ListUiData
import app.di.PhotoEditorActionEffectType
import app.editor4.ItemDiffCallback
import app.ui.GroupedAdapter
import app.photoeditor.PhotoEditorEventHandler
import com.bumptech.glide.c_2
import gallery.DispatchingClickListener

class ActionAdapter(
    onActionClicked: PhotoEditorEventHandler
) : GroupedAdapter<Any, ActionViewHolder>(ItemDiffCallback(11)) {

    val onActionClicked: PhotoEditorEventHandler = onActionClicked

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ActionViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.overlay_secondary, parent, false)
        // Look up the required child views; the first missing one is reported below
        var missingId = R.id.action_title
        val title = c_2.j(v, R.id.action_title) as AppCompatTextView?
        if (title != null) {
            missingId = R.id.red_indicator
            val redIndicator = c_2.j<View>(v, R.id.red_indicator)
            if (redIndicator != null) {
                val binding = OverlayRowBinding(v as ConstraintLayout, title, redIndicator)
                val viewHolder = ActionViewHolder(this, binding)
                return viewHolder
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onBindViewHolder(
        holder: ActionViewHolder,
        position: Int
    ) {
        val adapter = holder.adapter
        val binding = holder.itemViewBinding
        // Each item must be a ListUiData whose data is a PhotoEditorActionEffectType, or a
        // ClassCastException is thrown here or a few lines below.
        val eventHandler = getItem(position) as ListUiData<*>

        val isAppliedFromTemplate = eventHandler.effectApplied

        val textView: TextView = binding.secondaryView as TextView
        val v = binding.primaryView
        val eventType = eventHandler.data as PhotoEditorActionEffectType
        val string = v.context.getString(eventType.nameResId)
        textView.text = string

        val z = eventHandler.checked
        textView.setActivated(z)

        // The listener is replaced on every bind, so a recycled row dispatches the item it shows
        // now and not an earlier one.
        v.setOnClickListener(DispatchingClickListener(21, adapter, eventHandler))
        // INVISIBLE rather than GONE keeps the indicator's layout space whether or not
        // effectApplied is true.
        var i = View.INVISIBLE
        if (isAppliedFromTemplate) {
            i = View.VISIBLE
        }
        (binding.tertiaryView as View).setVisibility(i)
    }
}
