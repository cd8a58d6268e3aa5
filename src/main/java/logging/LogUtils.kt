package logging

import android.util.Log
import java.util.Locale

/** The SDK's log lines: printf-style messages, written under the SDK's tag. */
object LogUtils {
    private const val TAG = "fenriro_sdk"

    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)

    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        Log.d(TAG, format(format, *args))
    }
}
