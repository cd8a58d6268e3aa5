package app.ui.observers

import android.util.Log

/** Reports a failed request to the log under the name of the call that failed. */
object GifRequest {
    fun logError(call: String, error: Throwable) {
        Log.e(call, error.toString(), error)
    }
}
