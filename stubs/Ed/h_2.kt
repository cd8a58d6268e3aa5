// Stand-in for Flutter's event channel sink (not served), under the name the app's merged code gives it:
// the sink of one listen call on the channel that [handler] serves. Each event, error or end is encoded
// with the channel's codec and kept in [sent] in order (no engine runs here to take them); nothing is
// sent after the end, or after the stream was cancelled or replaced.
package Ed

import app.effects2.EffectRepository
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

class h_2(@JvmField val handler: EffectRepository) : g_2 {
    private val ended = java.util.concurrent.atomic.AtomicBoolean(false)

    @JvmField
    val sent = ArrayList<ByteBuffer?>()

    private val channel: j_2
        get() = handler.third as j_2

    private fun isActive(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val active = handler.second as AtomicReference<g_2?>
        return !ended.get() && active.get() === this
    }

    override fun success(event: Any?) {
        if (isActive()) synchronized(sent) { sent.add(channel.c.c(event)) }
    }

    override fun error(code: String, message: String?, details: Any?) {
        if (isActive()) synchronized(sent) { sent.add(channel.c.e(code, message, details)) }
    }

    override fun endOfStream() {
        if (isActive() && ended.compareAndSet(false, true)) synchronized(sent) { sent.add(null) }
    }
}
