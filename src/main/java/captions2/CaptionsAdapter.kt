/*
 * Shows captions as editable rows whose text comes from captionCache when present, else from the
 * caption model. Each bind first swaps out the row's text watcher, so recycled rows never write
 * into the wrong caption. Row and text clicks report the bound item through selectItem, and the
 * play button calls playCaption. Partial payload binds refresh only the edit state or the eye
 * icon.
 */
package captions2

import app.R
import androidx.core.widget.doAfterTextChanged
import app.databinding.CaptionItemBinding
import app.media3.CheckableData
import app.captions.model.Caption
import app.captions.ui.CaptionSelection

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

class CaptionsAdapter(
    val playCaption: () -> Unit,
    val selectItem: (CheckableData<*>) -> Unit,
) : ListAdapter<Any, CaptionViewHolder>(gallery.MultiTypeDiffCallback(9)) {
    /**
     * Edited text keyed by Caption, so a row that scrolls away and is rebound shows the user's
     * edit instead of the model text. Entries are only written here, never removed.
     */
    val captionCache = mutableMapOf<Caption, String>()

    override fun onBindViewHolder(viewHolder: CaptionViewHolder, position: Int) {
        // Every list item must be a CheckableData wrapping a CaptionSelection; any other item
        // throws ClassCastException.
        val item = getItem(position) as CheckableData<*>
        val captionSelection = item.data as CaptionSelection
        val binding = viewHolder.binding

        ////////////////////////////////////////////////////////////////////////////////////////////////
        // Set caption text

        // The row's watcher for the caption it showed before goes first, so the new text isn't written into that edit.
        binding.captionsSegment.removeTextChangedListener(viewHolder.textWatcher)
        // The tag carries the incoming text only while setText runs and is cleared right after.
        binding.captionsSegment.tag = viewHolder.adapter.captionCache[captionSelection.caption] ?: captionSelection.caption.text
        binding.captionsSegment.setText(viewHolder.adapter.captionCache[captionSelection.caption] ?: captionSelection.caption.text)
        binding.captionsSegment.tag = null

        // Added after setText so that loading the text does not write into the cache. The watcher
        // is kept on the holder so the next bind can remove it.
        viewHolder.textWatcher = binding.captionsSegment.doAfterTextChanged {
            viewHolder.adapter.captionCache[captionSelection.caption] = binding.captionsSegment.text.toString()
        }

        ////////////////////////////////////////////////////////////////////////////////////////////////
        // Set bg and text colors

        viewHolder.setEditing(item.checked)

        // The eye icon shows the caption's own selected flag, separate from the checked flag that
        // drives editing.
        val imageRef = if (captionSelection.selected) R.drawable.icon_eye_selected else R.drawable.icon_eye_deselected
        binding.playButton.setImageResource(imageRef)

        ////////////////////////////////////////////////////////////////////////////////////////////////
        // Set Click Listeners

        binding.root.setOnClickListener {
            viewHolder.adapter.selectItem(item)
        }

        binding.captionsSegment.setOnClickListener {
            viewHolder.adapter.selectItem(item)
        }

        binding.playButton.setOnClickListener {
            viewHolder.adapter.playCaption()
        }
    }

    /**
     * Fewer than two payloads falls back to a full bind. Otherwise payloads[0] == true re-applies
     * the edit state and payloads[1] == true refreshes the eye icon. For example, [true, false]
     * changes only colours and focus, and leaves the text and listeners as they were.
     */
    override fun onBindViewHolder(viewHolder: CaptionViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size < 2) {
            onBindViewHolder(viewHolder, position)
            return
        }

        if (payloads[0] == true) {
            val item = getItem(position) as CheckableData<*>
            viewHolder.setEditing(item.checked)
        }

        if (payloads[1] == true) {
            val item = getItem(position) as CheckableData<*>
            val imageRef = if ((item.data as CaptionSelection).selected) R.drawable.icon_eye_selected else R.drawable.icon_eye_deselected
            viewHolder.binding.playButton.setImageResource(imageRef)
        }
    }

    /**
     * Each holder keeps this adapter so binding code can reach captionCache and the callbacks.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CaptionViewHolder {
        val binding = CaptionItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return CaptionViewHolder(this, binding)
    }
}
