/*
 * Builds rows for photo-editor effects. Each row is inflated from R.layout.overlay_row, and its
 * image, label and indicator views are checked and wrapped in an OverlayBinding held by an
 * EffectViewHolder. Binding fills the row from the ListUiData at that position: checked sets the
 * row's activated state, effectApplied shows the indicator, available sets the opacity, and the
 * row's click is bound to the item, the adapter and the effect.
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
import app.editor.session.MultiActionLambda
import app.editor4.ItemDiffCallback
import app.ui.GroupedAdapter
import app.utils.bindClick
import com.bumptech.glide.c_2
import editor.binding.OverlayBinding

class EffectAdapter constructor(
    onActionClicked: (Any?) -> Unit
) : GroupedAdapter<Any, EffectViewHolder>(ItemDiffCallback(10)) {

    val onActionClicked: (Any?) -> Unit = onActionClicked

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EffectViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.overlay_row, parent, false)
        // Look up the required child views; the first missing one is reported below
        var missingId = R.id.effect_image
        val image = c_2.j(v, R.id.effect_image) as ImageView?
        if (image != null) {
            missingId = R.id.effect_label
            val label = c_2.j(v, R.id.effect_label) as AppCompatTextView?
            if (label != null) {
                missingId = R.id.red_indicator
                val redIndicator = c_2.j<View>(v, R.id.red_indicator)
                if (redIndicator != null) {
                    val r = OverlayBinding(v as ConstraintLayout, image, label, redIndicator)
                    val h = EffectViewHolder(this, r)
                    return h
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onBindViewHolder(
        holder: EffectViewHolder,
        position: Int
    ) {
        val adapter = holder.adapter
        val binding = holder.itemViewBinding
        val item = getItem(position) as ListUiData<*>
        val v = binding.root
        val label = binding.label
        val image = binding.image

        v.setActivated(item.checked)

        // INVISIBLE keeps the indicator's layout space in both states.
        binding.redIndicator.visibility = if (item.effectApplied) View.VISIBLE else View.INVISIBLE
        val originalEffect = item.data as PhotoEditorActionEffect

        image.setImageResource(originalEffect.iconResId)

        val text: String
        // Resource ID 0 is never a valid Android resource, so it falls back to the effect's own
        // name. For example, nameResId 0 shows name exactly as stored.
        if (originalEffect.nameResId != 0) {
            text = v.context.getString(originalEffect.nameResId)
        } else {
            text = originalEffect.name
        }
        label.text = text

        // Unavailable items dim both image and label to half opacity, and the click below is still
        // bound for them.
        var alpha2 = 1.0F
        if (!item.available) {
            alpha2 = 0.5F
        }
        image.setAlpha(alpha2)
        label.setAlpha(alpha2)
        v.bindClick(action = MultiActionLambda(item, adapter, originalEffect, 8))
    }
}
