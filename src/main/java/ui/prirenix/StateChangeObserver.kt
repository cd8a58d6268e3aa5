/*
 * Reacts to LiveData changes for PrireNixFragment: with kind 0 it swaps the close button image
 * according to the playback mode, and otherwise it unwraps a one-shot OnceValue and dispatches its
 * action. Dialog2 actions are logged and shown through the view model's
 * confirmationDialogProvider, NextAction runs its callback, and NoAction does nothing.
 */
package ui.prirenix

import android.util.Log
import androidx.lifecycle.Observer
import app.utils.LogConfig
import app.editor5.ActionClickListener
import app.editor5.Dialog2
import app.editor5.NoAction
import app.editor5.NextAction
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.editor.PlaybackMode
import java.lang.ref.WeakReference

// kind 0 observes the playback mode, any other kind observes one-shot action events
internal class StateChangeObserver(
    val fragment: PrireNixFragment,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Any mode other than PAUSED counts as playing and selects the first image
                // resource; a null value or a value that is not a PlaybackMode makes the cast
                // throw.
                val isPlaying = (value as PlaybackMode) != PlaybackMode.PAUSED
                fragment.binding.closeButton.setImageResource(
                    if (isPlaying) 2131231879 else 2131231880
                )
            }

            else -> {
                // A null value returns quietly, but a non-null value of any other type throws on
                // the cast.
                val event = value as OnceValue<*>? ?: return
                val content = event.take() ?: return
                // The cast throws if the taken content is not an ActionClickListener.
                when (val action = content as ActionClickListener) {
                    is Dialog2 -> {
                        val alertType = action.alertType
                        val positiveAction = action.positiveAction
                        val negativeAction = action.negativeAction
                        val message = "show confirmation dialog = $alertType"
                        Log.d("PrireNixFragment", message)
                        // Log.d always gets the message, SdkLog only while LogConfig.enabled is
                        // non-null.
                        if (LogConfig.enabled != null) {
                            SdkLog.log("PrireNixFragment", message)
                        }
                        // The context is passed in a WeakReference, so the provider holds it only
                        // weakly, and the final empty lambda supplies a callback that does
                        // nothing.
                        fragment.viewModel.confirmationDialogProvider.showAlertDialog(
                            WeakReference(fragment.requireContext()),
                            fragment.childFragmentManager,
                            alertType,
                            positiveAction,
                            negativeAction,
                            {}
                        )
                    }

                    is NextAction -> {
                        action.onNext.invoke()
                    }

                    NoAction -> Unit
                }
            }
        }
    }
}
