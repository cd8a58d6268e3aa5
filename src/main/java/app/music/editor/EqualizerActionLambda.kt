/*
 * Dispatches the callbacks of EqualizerEditDialog on caseId: 0 and 1 dismiss the dialog, 2 handles
 * a click on an equalizer item, 3 reacts to a newly selected music effect, and any other value
 * shows a new list of equalizer items. Each case casts its argument to the type it expects, so
 * pairing a case id with the wrong kind of value fails with a cast error. The cases share the
 * dialog's view model. An item click stores the chosen filter in equalizerEffectsHandler and runs
 * the audio transform in viewModelScope, while the effect observer reloads editMusicPlayer for the
 * new effect.
 */
package app.music.editor

import android.util.Range
import android.view.View
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.hardware.DispatcherHolder
import analytics2.EffectType
import effect.timeline.EqualizerEffectItem
import equalizer.EqualizerItemType
import kotlinx.coroutines.launch

/**
 * Callbacks of [EqualizerEditDialog], selected by [caseId]: the done and close buttons,
 * a click on an equalizer effect item, the edited music effect observer and the
 * equalizer effects list observer.
 */
class EqualizerActionLambda(
    private val dialog: EqualizerEditDialog,
    private val caseId: Int,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (caseId) {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            2 -> {
                val data = o as EqualizerEffectItem
                val viewModel = dialog.viewModel
                val checkableEffect = data.effect
                // A click does nothing when no effect is selected.
                val effect = viewModel.getSelectedEffect() as EditorMusicEffect?
                if (effect != null) {
                    // A checked item is unselected, otherwise its equalizer effect is applied.
                    val equalizerEffect = if (!checkableEffect.checked) {
                        checkableEffect.effect.provider?.provide() as? com.fenriro.sdk.core.effects.EqualizerEffect
                    } else {
                        null
                    }

                    val state = viewModel.equalizerEffectsHandler
                    // The matching entry is published to the handler's LiveData before the audio
                    // transform starts, so observers see the new choice at once. When the item was
                    // unchecked, the value passed here is null.
                    val selectedEffect = state.findByFilterGraph(equalizerEffect)
                    state.liveData.value = selectedEffect

                    viewModel.trackEvent("editor", EffectType.VOICE_CHANGER)
                    // Cancelling the previous job keeps only the latest click's transform running,
                    // so rapid clicks do not leave several transforms in flight.
                    viewModel.lastJob?.cancel(null)
                    val dispatcher = DispatcherHolder.provider.io
                    // The transform runs on the IO dispatcher, off the main thread, and its job is
                    // stored so the next click or onDismiss can cancel it.
                    viewModel.lastJob = viewModel.viewModelScope.launch(dispatcher) {
                        viewModel.transformAudioEffect(effect, equalizerEffect)
                    }
                }
            }
            3 -> {
                val effect = o as EditorMusicEffect?
                if (effect != null) {
                    dialog.binding.editTrackTitle.text = effect.sourceTitle
                    val player = dialog.viewModel.editMusicPlayer
                    // The old source is paused and released only when the player already holds
                    // one, before setSource loads the new effect.
                    if (player.player != null) {
                        player.pause()
                        player.release()
                    }
                    val applicationContext = dialog.requireContext().applicationContext
                    player.setSource(applicationContext, effect)

                    // Trim range in percent of the source duration.
                    val startOnSourceMs = effect.startOnSourceMs
                    val endOnSourceMs = effect.normalSpeedEffectDurationMs + startOnSourceMs
                    // The range is in percent of the source duration. For example, a start of 5000
                    // ms, a normal-speed duration of 10000 ms and a 60000 ms source give 8.33 to
                    // 25.
                    val percent = 100f
                    player.applyTrimRange(
                        Range(
                            effect.startOnSourceMs.toFloat() / effect.sourceDurationMs * percent,
                            endOnSourceMs.toFloat() / effect.sourceDurationMs * percent,
                        ),
                    )
                    player.fadeEffect = effect.fadeEffect
                    player.play()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = o as List<EqualizerEffectItem>
                val recyclerView: View = dialog.binding.editTrackEqualizerRecyclerView
                // An empty list hides the row entirely instead of showing an empty strip.
                recyclerView.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
                (dialog.adapterDelegate.value as EffectAdapter).submitList(list)

                // The row scrolls to the first checked or DEFAULT item, or to position 0 when
                // there is none.
                val selected = list.firstOrNull { item ->
                    item.effect.checked || item.type == EqualizerItemType.DEFAULT
                }
                val position = if (selected != null) list.indexOf(selected) else 0
                dialog.binding.editTrackEqualizerRecyclerView.scrollToPosition(position)
            }
        }
    }
}
