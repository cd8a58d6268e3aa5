package template.editor

import androidx.recyclerview.widget.RecyclerView
import app.ui.RecyclerViewHolder
import app.databinding.VoiceRecordingBinding

internal class CategoryViewHolder(
    val adapter: TemplateCategoriesAdapter,
    binding: VoiceRecordingBinding
) : RecyclerViewHolder(binding.root) {
    /**
     * This cast throws unless the layout root is a RecyclerView.
     */
    val recyclerView: RecyclerView = binding.root as RecyclerView
}
