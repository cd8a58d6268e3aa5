package worker

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Handler that a [BaseWorkThread] makes in its createHandler, on its own looper. It holds the
 * thread weakly: once the thread is gone, [worker] is null and the subclass drops the message.
 */
open class BaseMessageHandler(thread: BaseWorkThread?) : Handler(requireNotNull(Looper.myLooper())) {

    private val workerRef = WeakReference(thread)

    /** The thread this handler works for, or null once it is gone. */
    val worker: BaseWorkThread?
        get() = workerRef.get()

    /** Ends the looper this handler runs on; the thread then runs its onQuit. */
    fun quitLooper() {
        looper.quit()
    }
}
