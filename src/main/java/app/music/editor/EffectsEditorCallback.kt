/*
 * One callback class serves five music editor observers, picked by action: 0 shows the record
 * button and selects voice recording, 1 shows the formatted video volume, 2 sets the play button
 * and playback state, 3 loads the effect track list, and any other value shows the selected effect
 * and its actions. The secondary constructor fixes action 1.
 */
package app.music.editor

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.databinding.TimelineEditorBinding
import app.music.config.BaseEditorItem
import app.music.config.DeleteCommand
import app.music.config.EditCommand
import app.music.config.EffectsCommand
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import views.formatVolume

class EffectsEditorCallback public constructor(
    val binding: TimelineEditorBinding,
    val fragment: MusicEditorFragment,
    val action: Int
) : Function1<Any?, Unit> {

    constructor(fragment: MusicEditorFragment, binding: TimelineEditorBinding) : this(binding, fragment, 1)

    override fun invoke(arg: Any?) {
        when (action) {
            0 -> {
                binding.recordButton.visibility = View.VISIBLE
                fragment.viewModel.onVoiceRecordSelected()
            }
            1 -> {
                // The argument is cast without checks, so a value of another type throws here.
                val floatValue = arg as Float
                val volumeText = fragment.getString(2131951927, formatVolume(floatValue))
                binding.timelineContainer.setVideoVolumeString(volumeText)
            }
            2 -> {
                val isActive = arg as Boolean
                (binding.editorControls.playbackControls.playButton as AppCompatImageView).isActivated = isActive
                fragment.onPlaybackChanged(isActive)
            }
            3 -> {
                val trackList = arg as List<*>
                val effectsContainer = binding.timelineContainer.t0.j
                effectsContainer.b0 = trackList
                // Redraw the effects container on the next frame
                val updateRunnable = effectsContainer.j0
                // Removing the runnable before posting keeps at most one redraw queued, even when
                // lists arrive several times within a frame.
                effectsContainer.removeCallbacks(updateRunnable)
                effectsContainer.post(updateRunnable)
                val actionsAdapter = fragment.actionsAdapter
                // Actions are refreshed after hasEffects changes, so an empty list hides what
                // needs effects.
                actionsAdapter.hasEffects = !trackList.isEmpty()
                actionsAdapter.refresh()
            }
            else -> {
                // A null selection clears the timeline's selection and leaves no actions.
                val effect = arg as EditorMusicEffect?
                binding.timelineContainer.setSelectedEffect(effect)
                val actionsAdapter = fragment.actionsAdapter
                // The available actions depend on the type of the selected effect
                val type = effect?.type
                val index = if (type == null) {
                    -1
                } else {
                    // The type's ordinal is looked up in a table. Indices 1 and 2 give edit and
                    // delete, 3 also adds effects, and any other value, including -1 for no
                    // effect, gives an empty list.
                    z_2.`$SwitchMap$com$fenriro$sdk$veui$domain$effects$MusicEffectType`[type.ordinal]
                }
                actionsAdapter.setActions(
                    when (index) {
                        1, 2 -> listOf(EditCommand(), DeleteCommand())
                        3 -> listOf(EffectsCommand(), EditCommand(), DeleteCommand())
                        else -> emptyList<BaseEditorItem>()
                    }
                )
            }
        }
    }
}
