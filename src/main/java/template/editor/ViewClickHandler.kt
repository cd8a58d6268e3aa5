package template.editor

import android.util.Log
import android.view.View
import app.dispatch2.hasAllPermissions
import app.dispatch2.mediaPermissionsExtended
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Click listeners of the template preview: back (0), apply template (1) and play/pause (others).
 */
class ViewClickHandler(
    private val fragment: TemplatePreviewFragment,
    private val viewId: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (viewId) {
            0 -> {
                // Goes through the activity's Back so registered back callbacks run and the activity
                // finishes once no screen is left. Nothing happens if there is no activity.
                fragment.activity?.onBackPressed()
            }

            1 -> {
                val callback = fragment.callback
                // Without a callback the apply click does nothing.
                if (callback != null) {
                    val template = fragment.templateArg.value
                    // The callback must be a WelveFenActivity, otherwise this cast throws
                    // ClassCastException.
                    val activity = callback as WelveFenActivity
                    val permissions = mediaPermissionsExtended
                    if (activity.hasAllPermissions(permissions)) {
                        activity.openGallery(template)
                    } else {
                        // Keep the template until the permissions are granted
                        activity.template = template
                        activity.mediaPermissionLauncher.launch(permissions)
                    }
                }
            }

            else -> {
                val viewModel = fragment.viewModel
                val player = viewModel.player
                // A missing player or controller counts as playing, so the click pauses.
                val isPlaying = player?.controller?.isPlaying() ?: true
                val message = "togglePlay isPlaying = $isPlaying"
                Log.d("TemplatePreviewVM", message)
                if (LogConfig.instance != null) {
                    SdkLog.appendPrivate("TemplatePreviewVM", message)
                }
                if (isPlaying) {
                    viewModel.pause(false)
                } else {
                    viewModel.play(true)
                }
            }
        }
    }
}
