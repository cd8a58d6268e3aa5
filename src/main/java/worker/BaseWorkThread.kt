package worker

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Looper-backed worker that runs on a dedicated [Thread] and exposes a [Handler]
 * created on that thread.
 *
 * The thread is started lazily on the first call to [getHandler].
 *
 * @param name Thread name assigned to the backing thread.
 */
public abstract class BaseWorkThread(name: String) : Thread(name) {

    @JvmField protected var handler: Handler? = null
    private val lock = Object()
    private var started = false
    private var quit = false
    @Volatile
    @JvmField
    public var ready: Boolean = false

    /** Called on the worker thread to instantiate the [Handler] tied to this looper. */
    public abstract fun createHandler(): Handler

    open fun onQuit() {}

    open fun onPrepared() {}

    /** Quits the looper of the calling thread, if it has one. */
    protected open fun quitLooper() {
        Looper.myLooper()?.quit()
    }

    fun getHandler(): Handler? {
        // The thread is started on first use, and the caller blocks until run() has created the
        // handler.
        if (!this.ready) {
            synchronized(lock) {
                if (!started) {
                    started = true
                    super.start()
                }
            }
            this.waitUntilReady()
        }
        return handler
    }

    private fun waitUntilReady() {
        synchronized(lock) {
            // The loop handles spurious wakeups. An interrupt is logged and waiting resumes, so
            // this returns only once ready is true or the looper has quit.
            while (!this.ready && !quit) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    Log.w("BaseWorkThread", "waitUntilReady", e)
                    if (LogConfig.sink != null) {
                        SdkLog.warn("BaseWorkThread", "waitUntilReady")
                    }
                }
            }
        }
    }

    override fun run() {
        Looper.prepare()
        handler = createHandler()
        onPrepared()
        synchronized(lock) {
            // ready is set under the lock after handler is assigned, so a waiter that sees ready
            // also finds the handler set.
            this.ready = true
            lock.notifyAll()
        }
        Looper.loop()
        // This runs only after the loop ends, for example when quitLooper is called on this
        // thread.
        onQuit()
        synchronized(lock) {
            quit = true
            this.ready = false
        }
    }
}
