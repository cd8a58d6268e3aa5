package app.music.editor

import androidx.lifecycle.Observer
import app.databinding.TimelineEditorBinding
import effect.timeline.TimelineEffect

/**
 * The music editor's view callbacks, selected by kind: 0 the voice-over undo button (the take is
 * recorded again), 2 the effects shown on the timeline (and the actions on them), 3 a selected effect (edit mode), 4 the
 * selection including none. The two-argument form takes the restored music volume to the player.
 */
class EditorViewAction(
    private val binding: TimelineEditorBinding,
    private val fragment: MusicEditorFragment,
    private val kind: Int,
) : (Any?) -> Unit, Observer<Any?> {

    constructor(fragment: MusicEditorFragment, binding: TimelineEditorBinding) : this(binding, fragment, 5)

    override fun onChanged(value: Any?) = invoke(value)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.viewModel.retakeVoiceRecording()
            2 -> {
                binding.timeline.setEffects(value as List<TimelineEffect>)
                // As on the other timeline editors, the actions on an effect show once there are effects.
                fragment.trackAdapter.showHidden = value.isNotEmpty()
                fragment.trackAdapter.applyFilter()
            }
            3 -> {
                binding.timeline.setSelectedEffect(value as TimelineEffect)
                fragment.updateEditorItems(isEditMode = true)
                enableEffectActions(true)
            }
            4 -> {
                val effect = value as TimelineEffect?
                binding.timeline.setSelectedEffect(effect)
                fragment.updateEditorItems(isEditMode = effect != null)
                enableEffectActions(effect != null)
            }
            else -> fragment.viewModel.resetVolumes(false)
        }
    }

    /** As on the other timeline editors, the actions on an effect (category 2) are enabled while one is selected. */
    private fun enableEffectActions(selected: Boolean) = with(fragment.trackAdapter) {
        setEnabledActions(if (selected) allButtons.map { it.action } else emptyList())
    }
}
