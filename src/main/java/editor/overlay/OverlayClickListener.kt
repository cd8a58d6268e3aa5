/*
 * Handles clicks for two overlay buttons picked by kind: 0 undoes the latest effect, and any other
 * value discards the auto-cut sound adjustment on the view. The undo pops the newest entry from
 * the view model's effect selection stack and finds its state in the effects repository by uuid.
 * It then seeks to that state's startTotal, pauses, removes the effect, and hands undoAvailable
 * whether any entries remain.
 */
package editor.overlay

import android.view.View
import app.editor3.EffectEditorListener
import masks.NamedMask
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayClickListener(
    val view: EditorOverlayView,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val e1 = view
        when (kind) {
            0 -> {
                // undo effect from repository
                val cb = e1.callback
                if (cb != null) {
                    val fragment = (cb as EffectEditorListener).presenter
                    val vm = fragment.viewModel
                    val effectsRepository = vm.effectsRepository
                    val effectSelection = vm.effectSelection
                    if (effectSelection != null) {
                        val stack = effectSelection.stack
                        // An empty stack yields null, which skips all repository work.
                        val lastEffect = if (stack.isEmpty()) null else stack.pop()
                        if (lastEffect != null) {
                            val uuid = lastEffect.uuid
                            val state = effectsRepository.effectsState.findByUuid(uuid)
                            if (state != null) {
                                vm.videoPlayer?.seekTo(state.startTotal, false)
                                vm.pausePlayback()
                                effectsRepository.removeEffect(lastEffect.uuid)
                                // The selection is read again after removal; a null selection
                                // counts as nothing left to undo.
                                val currentSelection = vm.effectSelection
                                vm.undoAvailable.l(
                                    if (currentSelection != null) !currentSelection.stack.isEmpty() else false
                                )
                                val effect = state.effect
                                if (effect is NamedMask) {
                                    vm.arEffectHandler.logMaskEvent("mask_canceled", effect.name)
                                }
                            }
                        }
                    }
                }
                // Runs for kind 0 even when no callback, selection or effect was found.
                e1.undoVideoEffect()
            }
            else -> {
                e1.discardAutoCutAdjustSound()
            }
        }
    }
}
