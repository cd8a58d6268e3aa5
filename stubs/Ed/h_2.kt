// Stand-in for Flutter's event channel sink (not served), under the name the app's merged code gives it:
// the sink of one listen call on the event channel that [owner] serves. Each event, error or end is
// encoded with the standard method codec and kept in [sent] in order (no engine runs here to take them);
// nothing is kept after the end.
package Ed

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class h_2(@JvmField val owner: Any) : g_2 {
    private val ended = AtomicBoolean(false)

    @JvmField
    val sent = ArrayList<ByteBuffer?>()

    override fun success(event: Any?) {
        if (!ended.get()) synchronized(sent) { sent.add(x_2.a.c(event)) }
    }

    override fun error(code: String, message: String?, details: Any?) {
        if (!ended.get()) synchronized(sent) { sent.add(x_2.a.e(code, message, details)) }
    }

    override fun endOfStream() {
        if (ended.compareAndSet(false, true)) synchronized(sent) { sent.add(null) }
    }
}
