package io.ion.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.audio.GarneRexCompanion
import app.channel.ResultImpl
import app.license.Platform
import app.video.TrimmerLaunchTask
import di.modules.CacheTrimCallbacks
import java.io.File

/**
 * The app's launcher, the host of the video editor. Handed a clip (its intent's data), it runs the
 * licence check, and TrimmerLaunchTask opens the editor on the clip, or answers the refusal
 * (ERR_SDK_LICENSE_REVOKED) through [result]. The editor's own result (request 7788) is answered
 * there too; [answer] keeps what was answered.
 */
class MainActivity : Activity() {

    var audioSelection: GarneRexCompanion? = null
    var editingFile: File? = null
    var extraBundle: Bundle? = null

    /** The answer given to the launch: "success", or the error's code. */
    var answer: String? = null
        private set

    val result = object : ResultImpl {
        override fun success(result: Any?) {
            answer = "success"
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answer = errorCode
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!trimCallbacksRegistered) {
            application.registerComponentCallbacks(CacheTrimCallbacks())
            trimCallbacksRegistered = true
        }
        val clip = intent?.data ?: return
        TrimmerLaunchTask(this, clip, result, null, false).onResult(Platform.checkLicense())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 7788) result.success(if (resultCode == RESULT_OK) data?.extras else null)
    }

    private companion object {
        var trimCallbacksRegistered = false
    }
}
