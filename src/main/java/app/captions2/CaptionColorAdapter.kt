/*
 * Shows a list of color resource ids and keeps one selected position. A click in a row calls
 * selectColor, and setSelectedPosition refreshes the old and new rows so each one rebinds its
 * activated mark against selectedPosition.
 */
package app.captions2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.core.view.updatePadding

class CaptionColorAdapter(val padding: Int, val onColorSelected: (selectedItem: Int) -> Unit) : ListAdapter<Int, CaptionColorViewHolder>(
    ColorDiffCallback
) {

    /**
     * -1 means that no row is selected.
     */
    @JvmField
    var selectedPosition = -1

    fun selectColor(selectedColor: Int) {
        val position = getCurrentList().indexOfFirst {
            selectedColor == it
        }
        // A color missing from the list selects position 0; for example, picking c from [a, b]
        // marks a.
        setSelectedPosition(position.takeIf { it != -1 } ?: 0)
    }

    fun selectFirst() {
        if (getCurrentList().isNotEmpty()) {
            setSelectedPosition(0)
        }
    }

    fun setSelectedPosition(position: Int) {
        val prevSelection = selectedPosition
        if (prevSelection > -1) {
            notifyItemChanged(prevSelection)
        }
        selectedPosition = position
        if (position > -1) {
            notifyItemChanged(position)
        }
    }

    override fun onBindViewHolder(holder: CaptionColorViewHolder, position: Int) {
        val data = getCurrentList().get(position)
        holder.bindColor(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionColorViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(2131558577, parent, false)

        // Only the left and right padding is set.
        view.updatePadding(left = padding, right = padding)
        return CaptionColorViewHolder(this, view)
    }
}
