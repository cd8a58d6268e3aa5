package app.editor.session

import app.drafts.RestoreSessionArgs
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.util.Stack

/**
 * Restores the last session once the user agreed (or the restore is forced): the merged DispatchTask0's kind
 * [kind] (5: the screens of [stack], the restored session that [args] brings, go back into the activity's
 * container, the drafts under a restored draft).
 */
class RestoreSessionCallback(
    val args: RestoreSessionArgs,
    private val activity: WelveFenActivity,
    val stack: Stack<*>,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = DispatchTask0(args, activity, stack, kind).invoke()
}
