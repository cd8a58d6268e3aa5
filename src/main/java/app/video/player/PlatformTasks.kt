package app.video.player

import android.os.Handler
import android.os.Looper
import app.license.Platform

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [task] later on the main thread, after what is already queued there. */
fun Platform.submit(task: () -> Unit) {
    mainHandler.post(task)
}
