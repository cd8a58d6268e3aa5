/*
 * Handles one-shot editor events for TimelineEditorFragment, with kind choosing the handler: 0
 * expects a ConnectedAction, and any other value expects an EditorViewEvent. Each OnceValue is
 * consumed with take(), so a null or already-taken value does nothing. For an event, a new effect
 * starts captions and shows the captions sheet; otherwise the effect type's fragment is opened on
 * the editor activity.
 */
package app.di8

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.R
import com.fenriro.sdk.ve.flow.WelveFenActivity as EditorActivity
import app.editor.view.EditorViewEvent
import app.dispatch2.makeTintedSnackbar
import app.effects.model.TextEffect
import app.gallery.host.OnceValue
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.effects.ConnectedAction
import editor.effects.DefaultState
import editor.effects.EmptyState

/**
 * Observes one-shot editor events; [kind] selects which event is handled.
 */
class EffectEventObserver(
    private val owner: TimelineEditorFragment,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // A locked track gives trackLocked. DefaultState gives exceedDuration with
            // defaultClipLength in seconds, so 15000 ms shows as 15.0. Any other action gives an
            // empty message, and the snackbar is still shown.
            0 -> {
                (value as OnceValue<ConnectedAction>?)?.take()?.let { action ->
                    val message = when (action) {
                        is EmptyState -> owner.getString(R.string.trackLocked)
                        is DefaultState -> owner.getString(
                            R.string.exceedDuration,
                            owner.viewModel.objectEditorConfig.defaultClipLength / 1000f,
                        )

                        else -> ""
                    }
                    makeTintedSnackbar(owner.binding.root, message)
                }
            }

            else -> {
                val selectedValue = value as OnceValue<EditorViewEvent<*>>?
                selectedValue
                    ?.take()
                    ?.let {
                        if (owner.isNewEffect) {
                            val viewModel = owner.viewModel
                            if (viewModel.isCaptionsAvailable()) {
                                // Transcription runs in viewModelScope, so it belongs to the view
                                // model's lifetime, not the fragment's.
                                viewModel.captionsProcess.requestTranscribe(viewModel.viewModelScope)
                            }
                            owner.showCaptionsSheet()
                        } else {
                            val clip = owner.effectType.kotlin
                            // Nothing opens for a text effect while captions are available. Any
                            // other type opens its fragment, but only when the activity is a
                            // WelveFenActivity.
                            val isTextWithCaptions = clip == TextEffect::class &&
                                owner.viewModel.isCaptionsAvailable()
                            if (!isTextWithCaptions) {
                                (owner.requireActivity() as? EditorActivity)?.let { editor ->
                                    (editor as WelveFenActivity).showEffectFragment(clip, null)
                                }
                            }
                        }
                    }
            }
        }
    }
}
