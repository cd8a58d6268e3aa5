package app.videoeditor

import android.util.Log
import app.util4.Logger2

/** Logs this message under [tag], to Logcat and to the SDK's log sink. */
fun String.flag(tag: String) {
    Log.d(tag, this)
    Logger2.log(tag, this)
}
