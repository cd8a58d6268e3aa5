/*
 * Observes one-shot values for the preview screen, acting on the integer given at construction.
 * Action 0 shows the taken text in a tinted snackbar over the preview's parent view. Any other
 * action expects a PreviewAction and, depending on its kind, shows a confirmation dialog, runs the
 * next step, or closes the fragment. Both branches return early when the value is null or take()
 * yields null, so only content that take() hands out is acted on.
 */
package app.videoeditor

import android.util.Log
import androidx.lifecycle.Observer
import app.dispatch2.makeTintedSnackbar
import app.editor5.Dialog2
import app.editor5.NextAction
import app.editor5.NoAction
import app.editor5.PreviewAction
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.utils.LogConfig
import java.lang.ref.WeakReference

class PreviewStateObserver(
    val fragment: VideoPreviewFragment,
    val action: Int
) : Observer<OnceValue<*>?> {

    override fun onChanged(value: OnceValue<*>?) {
        when (action) {
            0 -> {
                val message = value?.take() ?: return
                makeTintedSnackbar(fragment.binding.videoPreviewParentView, message as String)
            }
            else -> {
                val content = value?.take() ?: return
                // Content that is not a PreviewAction throws on the cast. A PreviewAction of any
                // other kind passes through with no effect.
                when (val previewAction = content as PreviewAction) {
                    is Dialog2 -> {
                        val alertType = previewAction.alertType
                        val positiveAction = previewAction.positiveAction
                        val negativeAction = previewAction.negativeAction
                        val message = "show confirmation dialog = $alertType"
                        Log.d("VEV2PreviewFragment", message)
                        if (LogConfig.externalLogger != null) {
                            SdkLog.log("VEV2PreviewFragment", message)
                        }
                        val dialogManager = fragment.viewModel.dialogManager
                        // requireContext throws if the fragment is detached. Wrapped in a
                        // WeakReference, the context is not kept from being collected by this
                        // reference alone.
                        val reference = WeakReference(fragment.requireContext())
                        val fragmentManager = fragment.childFragmentManager
                        com.bumptech.glide.c_2.w(
                            dialogManager,
                            reference,
                            fragmentManager,
                            alertType,
                            positiveAction,
                            negativeAction,
                            null,
                            72
                        )
                    }
                    is NextAction -> previewAction.onNext()
                    // Matched by equality rather than type, so NoAction is a single object. It
                    // closes the fragment.
                    NoAction -> fragment.close()
                }
            }
        }
    }
}
