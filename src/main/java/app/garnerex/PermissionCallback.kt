package app.garnerex

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Asks for permissions through one of the editor activity's launchers, selected by kind (the kinds
 * of its PermissionsResultCallback): 2 is the required-permissions launcher.
 */
class PermissionCallback(
    private val kind: Int,
    private val activity: WelveFenActivity,
    private val permissions: List<String>,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            2 -> activity.requiredPermissionsLauncher.launch(permissions.toTypedArray())
        }
        return Unit
    }
}
