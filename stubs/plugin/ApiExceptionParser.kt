// Stand-in for the wakelock_plus Flutter plugin (Flutter plugin code, not served), under the name the
// plugin's channel code gives it: it keeps the screen of the bound activity on, or lets it turn off,
// through the window's FLAG_KEEP_SCREEN_ON.
package plugin

import android.app.Activity
import android.view.WindowManager
import unnamed.EffectQueryCallable
import unnamed.WakelockHostApi
import wakelock.WakeLockException

class ApiExceptionParser : WakelockHostApi {
    /** The activity the plugin is bound to. */
    class ActivityBinding(val activity: Activity?)

    var binding: ActivityBinding? = null

    fun toggle(message: EffectQueryCallable) {
        val activity = binding?.activity ?: throw WakeLockException()
        if (message.enable == true) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
