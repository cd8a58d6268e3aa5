/*
 * Puts one caption row into its editing or idle look. setEditing must run again on every bind,
 * because recycled rows keep the focus, colours and play-button visibility of the caption they
 * showed before.
 */
package captions2

import app.R
import app.databinding.CaptionItemBinding
import android.text.TextWatcher

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

class CaptionViewHolder(
    val adapter: CaptionsAdapter,
    val binding: CaptionItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    /** The watcher that writes this row's edits into the cache, for the caption bound last. */
    var textWatcher: TextWatcher? = null

    /**
     * With value true the text becomes touch-focusable, takes focus and shows the play button.
     * With false it loses focus and the keyboard is dismissed. Background and text colours follow
     * the same flag.
     */
    fun setEditing(value: Boolean) {
        binding.captionsSegment.isFocusableInTouchMode = value
        if (!value) {
            binding.captionsSegment.clearFocus()
            // hide the keyboard
            com.bumptech.glide.e_2.D(binding.root.context, binding.captionsSegment)
        } else {
            binding.captionsSegment.requestFocus()
            // Puts the cursor after the last character, so typing continues the existing text.
            binding.captionsSegment.setSelection(binding.captionsSegment.text.length)
        }

        binding.playButton.isVisible = value
        binding.root.setBackgroundColor(binding.root.context.getColor(
            if (value) R.color.zinc_400 else R.color.zinc_300
        ))
        binding.captionsSegment.setTextColor(binding.root.context.getColor(
            if (value) R.color.zinc_900 else R.color.zinc_800
        ))
    }
}
