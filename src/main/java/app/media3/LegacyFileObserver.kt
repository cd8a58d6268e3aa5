package app.media3

import android.os.FileObserver

/** Watches the folder at [path] (before API 29) and hands each event and path to [callback]. */
@Suppress("DEPRECATION")
class LegacyFileObserver(private val callback: (Int, String?) -> Any?, path: String) : FileObserver(path) {
    override fun onEvent(event: Int, path: String?) {
        callback(event, path)
    }
}
