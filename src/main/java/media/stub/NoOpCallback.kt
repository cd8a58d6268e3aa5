package media.stub

import events.Event

// No-op callback that ignores its argument.
object NoOpCallback : (Event) -> Unit {
    /**
     * Returns immediately, so passing this object discards every event.
     */
    override fun invoke(event: Event) {
        // intentionally empty
    }
}
