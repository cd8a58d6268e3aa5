package app.editor.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity
import permissions.Permissions

/**
 * A dialog button's action on the creation screen's activity, picked by [kind]. Kind 5 is the
 * recording permissions' rationale: agreeing asks for the camera and microphone again.
 */
class CreationActivityAction(private val activity: WelveFenActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 5) activity.permissionsLauncher.launch(Permissions.recordingPermissions)
        return Unit
    }
}
