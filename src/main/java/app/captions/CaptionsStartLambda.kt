package app.captions

/*
Coroutine body that runs the processor's suspend call for the given state flow.
*/

class CaptionsStartLambda(
    private val processor: Kf.g_2,
    private val captionState: Kf.Z_2,
    private val value: Any?
) {
    suspend fun invoke(second: Hf.z_2) {
        // Only captionState is passed on to processor.V.
        processor.V(captionState)
    }
}
