/*
 * Handles the blur editor's one-shot events. Type 0 turns a message state into a snackbar. Any
 * other type handles a close request: it leaves at once when nothing changed and otherwise asks
 * whether to reset effects. A value is acted on only when take() returns non-null.
 */
package app.prirenix.editor

import androidx.lifecycle.Observer
import app.gallery.host.OnceValue
import java.lang.ref.WeakReference
import editor.effects.DefaultState
import app.effects.media.AlertType as EffectsDialogType
import editor.effects.EmptyState
import app.dispatch2.makeTintedSnackbar

class EditorObserver(val fragment: BlurEditorFragment, val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val aux = value as OnceValue<*>?
                aux?.take()?.let { state ->
                    val msg = when (state) {
                        is DefaultState -> {
                            // 100 / 1000f gives 0.1, the number placed into the message; it equals
                            // the 100 that TimelineEffectCallbacks.getMinEffectDuration returns.
                            val minimumLength = 100
                            fragment.getString(
                                2131952055,
                                (minimumLength / 1000f),
                            )
                        }
                        is EmptyState -> {
                            fragment.getString(2131952057)
                        }
                        else -> ""
                    }
                    // An unmatched state still shows a snackbar, with an empty message.
                    makeTintedSnackbar(fragment.binding.root, msg)
                }
            }
            else -> {
                val aux = value as OnceValue<*>?
                aux?.take()?.let {
                    val model = fragment.getEditorModel()
                    // The check compares references, not equality: onEffectMoved replaces a region
                    // with a copy, so after any move the lists differ even when every field
                    // matches, and the reset dialog path runs.
                    val currentEffects = model.getSelectedEffects()
                    // Leave at once when the effects are still the very same objects as at the start
                    if (currentEffects.size == model.currentEffects.size &&
                        currentEffects.asSequence().zip(model.currentEffects.asSequence())
                            .all { (current, initial) -> current === initial }
                    ) {
                        fragment.parentFragmentManager.popBackStack()
                        return
                    }
                    val dialogManager = fragment.getEditorModel().confirmationDialogProvider
                    val reference = WeakReference(fragment.requireContext())
                    val fragmentManager = fragment.childFragmentManager
                    // The dialog type is RESET_EFFECTS, and the helper also receives
                    // EditorSupplier with index 1 from this fragment.
                    alert.dialog.AlertDialogDefaults.w(
                        dialogManager,
                        reference,
                        fragmentManager,
                        EffectsDialogType.RESET_EFFECTS,
                        EditorSupplier(fragment, 1),
                        null,
                        null,
                        104,
                    )
                }
            }
        }
    }
}
