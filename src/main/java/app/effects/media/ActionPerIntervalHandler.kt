package app.effects.media

import android.os.SystemClock

/** Lets one click action through per interval, however many views share it. */
interface ActionPerIntervalHandler

/**
 * The handler's clock: [lastActionTime] is stamped (elapsed realtime) by the caller when an action
 * runs; another may run once [intervalMs] has passed since.
 */
class ActionPerIntervalHandlerImpl(private val intervalMs: Long = 500L) : ActionPerIntervalHandler {
    var lastActionTime: Long = 0L

    fun canPerformAction(): Boolean =
        lastActionTime == 0L || SystemClock.elapsedRealtime() - lastActionTime >= intervalMs

    /** Runs [task] and stamps the clock, unless another action ran less than [intervalMs] ago. */
    fun submit(task: Runnable) {
        if (!canPerformAction()) return
        lastActionTime = SystemClock.elapsedRealtime()
        task.run()
    }
}
