package app.common

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/** Writes the lines of the HTTP logging interceptor to logcat. */
class Counter(val kind: Int) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("OkHttp", message)
    }
}
