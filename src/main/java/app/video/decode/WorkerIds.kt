package app.video.decode

import java.util.concurrent.atomic.AtomicInteger

/** Source of decoder worker ids, shared by all workers of the process. */
internal object WorkerIds {
    @JvmField
    val counter = AtomicInteger()
}
