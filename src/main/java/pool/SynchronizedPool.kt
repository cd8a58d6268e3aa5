/*
 * Guards `acquire` and `release` with one private lock, so the array and size they share are
 * updated atomically.
 */
package pool

class SynchronizedPool : SimplePool {

    private val lock = Any()

    constructor(maxPoolSize: Int) : super(maxPoolSize)

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
