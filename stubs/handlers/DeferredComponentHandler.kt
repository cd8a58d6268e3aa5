// Stand-in for the Flutter engine's deferred-component channel handler (not served), under the name the
// app's merged code gives it: the calls on flutter/deferredcomponent for [owner]. No Play feature
// delivery runs here, so every install or uninstall call is refused and an install state is "unknown".
package handlers

import app.channel.ResultImpl
import app.util.io.MethodCall
import app.util.io.MethodCallHandler
import app.util.io.MethodResult

class DeferredComponentHandler(val owner: Any?) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val answer = result as ResultImpl
        if (call.method == "getDeferredComponentInstallState") {
            answer.success("unknown")
        } else {
            answer.error("DeferredComponentUnavailable", "Deferred components are not available: ${call.method}", null)
        }
    }
}
