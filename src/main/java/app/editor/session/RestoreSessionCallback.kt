package app.editor.session

import app.drafts.RestoreSessionArgs
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.util.Stack

/**
 * Restores the last session once the user agreed (or the restore is forced): the activity's view
 * model reloads the last camera session, with the activity's mask-recording setting. [args] and
 * [stack] are the restore request and the screens it brings back; [kind] is the caller's kind.
 */
class RestoreSessionCallback(
    val args: RestoreSessionArgs,
    private val activity: WelveFenActivity,
    val stack: Stack<*>,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        activity.viewModel.restoreCameraSession(true, activity.getRecordingWithoutMaskEnabled())
}
