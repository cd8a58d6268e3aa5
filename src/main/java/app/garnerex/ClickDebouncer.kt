package app.garnerex

import android.os.SystemClock

/**
 * Runs a click's task unless another one ran less than [intervalMs] ago, so a double tap on the
 * main page opens one page.
 */
class ClickDebouncer(private val intervalMs: Long = 500L) {
    private var lastRunMs = 0L

    fun submit(task: Runnable) {
        val now = SystemClock.elapsedRealtime()
        if (lastRunMs != 0L && now - lastRunMs < intervalMs) return
        lastRunMs = now
        task.run()
    }
}
