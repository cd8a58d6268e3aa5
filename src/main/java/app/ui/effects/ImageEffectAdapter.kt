/*
 * Builds rows for effect categories. Each row is inflated from R.layout.overlay_image, and its
 * image, label and indicator views are checked and wrapped in an OverlayBinding held by an
 * ImageEffectViewHolder. Binding reads the ListUiData at the position, whose data must be an
 * app.di.EffectCategory, to set the icon and name. It also marks the row activated when checked,
 * attaches a ViewActionHandler built from the item and the adapter, and shows the indicator only
 * when effectApplied is true.
 */
package app.ui.effects

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import app.editor4.ItemDiffCallback
import app.camera.ui.ViewActionHandler
import app.photoeditor.PhotoEditorEventHandler
import app.ui.GroupedAdapter
import app.utils.bindClick
import com.bumptech.glide.c_2
import editor.binding.OverlayBinding

class ImageEffectAdapter(
    onActionClicked: PhotoEditorEventHandler
) : GroupedAdapter<Any, ImageEffectViewHolder>(ItemDiffCallback(9)) {

    val onActionClicked: PhotoEditorEventHandler = onActionClicked

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageEffectViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.overlay_image, parent, false)
        // Look up the required child views; the first missing one is reported below
        var missingId = R.id.action_image
        val image = c_2.j(v, R.id.action_image) as ImageView?
        if (image != null) {
            missingId = R.id.action_label
            val label = c_2.j(v, R.id.action_label) as AppCompatTextView?
            if (label != null) {
                missingId = R.id.red_indicator
                val redIndicator = c_2.j<View>(v, R.id.red_indicator)
                if (redIndicator != null) {
                    val r = OverlayBinding(v as ConstraintLayout, image, label, redIndicator)
                    val h = ImageEffectViewHolder(this, r)
                    return h
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onBindViewHolder(
        holder: ImageEffectViewHolder,
        position: Int
    ) {
        val adapter = holder.adapter
        val binding = holder.itemViewBinding
        val eventType = getItem(position) as ListUiData<*>

        val isAppliedFromTemplate = eventType.effectApplied
        val type = eventType.data

        binding.root.setActivated(eventType.checked)

        // Data that is not an EffectCategory throws ClassCastException here, after the activated
        // state has already been set.
        val action = type as app.di.EffectCategory
        binding.image.setImageResource(action.iconResId)
        binding.label.text = binding.root.context.getString(action.nameResId)

        binding.root.bindClick(
            action = ViewActionHandler(12, eventType, adapter)
        )


        // INVISIBLE rather than GONE, so the indicator keeps its layout space when effectApplied
        // is false.
        var i = View.INVISIBLE
        if (isAppliedFromTemplate) {
            i = View.VISIBLE
        }
        binding.redIndicator.setVisibility(i)
    }

}
