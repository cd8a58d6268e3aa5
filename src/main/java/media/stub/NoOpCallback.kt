package media.stub

import app.gallery.host.OnceValue

// No-op callback that ignores its argument.
object NoOpCallback : (OnceValue<*>) -> Unit {
    /**
     * Returns immediately, so passing this object discards every event.
     */
    override fun invoke(event: OnceValue<*>) {
        // intentionally empty
    }
}
