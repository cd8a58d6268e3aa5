package app.ui.observers

import java.util.concurrent.Executor

/** A host that hands an [ActionObserver]'s work (kind 0) to its own [executor]. */
interface ObserverHost {
    val executor: Executor
}

/** Runs an observed [value] through an [ActionObserver] of [kind] on the same item, on the executor's thread. */
class ObserverTask(val kind: Int, val observer: ActionObserver, val value: Any?) : Runnable {
    override fun run() {
        ActionObserver(kind, observer.item).onChanged(value)
    }
}
