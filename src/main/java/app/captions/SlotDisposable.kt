/*
 * Under the queue's lock, clears this entry's buffer cell only when ticket is not below queue.l()
 * and the cell at ticket masked by size minus one still holds this object.
 */
package app.captions

class SlotDisposable(
    @JvmField val queue: Kf.S_2,
    @JvmField val ticket: Long,
    @JvmField val element: Any?,
    @JvmField val continuation: Hf.l
) : Hf.O_2 {
    override fun dispose() {
        synchronized(queue) {
            if (ticket < queue.l()) return
            val buffer = queue.y!!
            val index = ticket.toInt() and (buffer.size - 1)
            if (buffer[index] !== this) return
            Kf.T.d(buffer, ticket, Kf.T.a)
            queue.f()
        }
    }
}
