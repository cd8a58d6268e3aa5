package app.dispatch2

/** Runs [action] when posted to a handler ([kind] 0: the action's result is dropped). */
class DispatchRunnable(val action: () -> Any?, val kind: Int) : Runnable {
    override fun run() {
        action.invoke()
    }
}
