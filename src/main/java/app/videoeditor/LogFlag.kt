package app.videoeditor

import android.util.Log
import app.util4.SdkLog

/** Logs this message under [tag], to Logcat and to the SDK's log sink. */
fun String.flag(tag: String) {
    Log.d(tag, this)
    SdkLog.log(tag, this)
}
