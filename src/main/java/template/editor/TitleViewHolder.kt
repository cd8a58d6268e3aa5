package template.editor

import android.widget.TextView
import app.ui.RecyclerViewHolder
import app.databinding.VideoVolumeBinding

internal class TitleViewHolder(binding: VideoVolumeBinding) : RecyclerViewHolder(binding.root) {
    /**
     * The layout root is itself the TextView, so no child lookup is needed.
     */
    val textView: TextView = binding.root
}
