package app.editor

import app.editor.state.StateCollector

/**
 * Suspend body that collects the host's thumbRequests flow with a
 * StateCollector(3, host). The collection does not complete on its own.
 */
class ReleaseSuspendLambda(
    private val host: ThumbRequestHost
) {

    suspend fun invoke() {
        // Only cancelling the calling coroutine ends this collection and releases its collector.
        host.thumbRequests.collect(StateCollector(3, host))
    }

}
