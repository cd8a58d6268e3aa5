/*
 * Lists caption labels whose text colour follows each item's checked flag. The last row gets a
 * bottom margin sized from the height passed in, so the rows below the last label's text fill that
 * height. Every full bind first resets margins, because a recycled holder may still carry the last
 * row's margin.
 */
package captions2

import app.R
import app.databinding.CaptionLabelBinding
import app.media3.CheckableData
import app.captions.model.Caption

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

class LabelAdapter(
    val height: Int
): ListAdapter<Any, LabelViewHolder>(gallery.MultiTypeDiffCallback(11)) {
    override fun onBindViewHolder(viewHolder: LabelViewHolder, position: Int) {
        val item = viewHolder.itemView
        val binding = viewHolder.binding

        // Clears any margin left from an earlier bind as the last item.
        if (item.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = item.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(0, 0, 0, 0)
            item.requestLayout()
        }

        // Only the final position gets the extra bottom space.
        if (position == itemCount - 1) {
            // Last item: bottom margin is the height left after the text and its vertical padding
            binding.captionsSegment.text = ((getItem(position) as CheckableData<*>).data as Caption).text
            // A spec of 0 is UNSPECIFIED for both sides, so measuredHeight is the unconstrained
            // text height.
            binding.captionsSegment.measure(0, 0)
            val textHeight = binding.captionsSegment.measuredHeight
            val p2 = binding.root.context.resources.getDimension(R.dimen.label_padding_vertical).toInt()

            // For height 600, textHeight 48 and padding 16, pad is 600 - 48 - 32 = 520. Text
            // taller than height minus padding gives a negative margin.
            val pad = height - textHeight - p2 * 2
            if (item.layoutParams is ViewGroup.MarginLayoutParams) {
                val p = item.layoutParams as ViewGroup.MarginLayoutParams
                p.setMargins(0, 0, 0, pad)
                item.requestLayout()
            }
        }

        // Items must be CheckableData wrapping a Caption.
        binding.captionsSegment.text = ((getItem(position) as CheckableData<*>).data as Caption).text

        val checked = (getItem(position) as CheckableData<*>).checked
        val textColor = if (checked) R.color.zinc_900 else R.color.zinc_800
        binding.captionsSegment.setTextColor(binding.root.context.getColor(textColor))
    }

    override fun onBindViewHolder(
        viewHolder: LabelViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. A payloads[0] of true only recolours the
        // text.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position)
            return
        }

        if (payloads[0] == true) {
            val checked = (getItem(position) as CheckableData<*>).checked
            val textColor = if (checked) R.color.zinc_900 else R.color.zinc_800
            viewHolder.binding.captionsSegment.setTextColor(viewHolder.binding.root.context.getColor(textColor))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LabelViewHolder {
        val binding = CaptionLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LabelViewHolder(binding)
    }
}
