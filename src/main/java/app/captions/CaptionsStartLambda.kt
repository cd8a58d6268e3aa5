package app.captions

/*
Coroutine body that runs the processor's suspend call for the given state flow.
*/

class CaptionsStartLambda(
    private val processor: kotlinx.coroutines.flow.Flow<Any?>,
    private val captionState: kotlinx.coroutines.flow.MutableStateFlow<Any?>,
    private val value: Any?
) {
    suspend fun invoke(second: kotlinx.coroutines.CoroutineScope) {
        // Only captionState is passed on to processor.collect.
        processor.collect(captionState)
    }
}
