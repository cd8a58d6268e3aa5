package app.media3

import android.os.FileObserver
import androidx.annotation.RequiresApi
import java.io.File

/** Watches [file] (API 29 and later) and hands each event and path to [callback]. */
@RequiresApi(29)
class ModernFileObserver(file: File, private val callback: (Int, String?) -> Any?) : FileObserver(file) {
    override fun onEvent(event: Int, path: String?) {
        callback(event, path)
    }
}
