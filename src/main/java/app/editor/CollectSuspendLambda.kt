package app.editor

/**
 * Suspend body that emits the captured progress value into the host's
 * thumbRequests flow.
 */
class CollectSuspendLambda(
    private val host: ThumbRequestHost,
    private val progress: Int
) {

    suspend fun invoke() {
        // Each call emits the same captured value again.
        host.thumbRequests.emit(progress)
    }

}
