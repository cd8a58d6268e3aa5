/*
 * Fans posted events out to registered reporters. post launches a coroutine on the background
 * scope and hands the event to a forwarding reporter with marker 1, which passes it to every entry
 * in reporters. addReporter appends while holding the mutex.
 */
package analytics.events

import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object EventHub {
    /** The scope runs on the app's background dispatcher. */
    private val scope = CoroutineScope(DispatcherHolder.dispatchers.background)

    @Volatile
    var reporters = ArrayList<EventReporter>()
    private val mutex = Mutex()

    private val broadcastReporter = ForwardingReporter(1)

    fun post(event: EffectDescriptor) {
        scope.launch {
            broadcastReporter.onEvent(event)
        }
    }

    suspend fun addReporter(reporter: EventReporter) {
        mutex.lock()
        try {
            // Adding the forwarding reporter to the list it walks would feed each event back into
            // itself.
            if (reporter === broadcastReporter) {
                throw IllegalArgumentException("Cannot add reporter into itself.")
            }
            reporters.add(reporter)
        } finally {
            mutex.unlock()
        }
    }

}
