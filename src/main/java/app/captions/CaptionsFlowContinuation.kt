package app.captions

import app.effects2.EffectRepository

/*
Continuation that stores the received result and re-enters the repository's suspend call.
*/
class CaptionsFlowContinuation(private val repository: EffectRepository) {
    var selectedState: kotlinx.coroutines.flow.FlowCollector<Any?>? = null
    var cursorRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var result: Any? = null
    var flags: Int = 0
    var flow: EffectRepository? = null

    suspend fun invokeSuspend(value: Any?): Any? {
        result = value
        // OR with Int.MIN_VALUE sets only the top bit, leaving the lower flag bits as they were,
        // then re-enters the repository with null.
        flags = flags or Int.MIN_VALUE
        return repository.runSuspend(null)
    }

    /** The repository's collect goes on: the received result reaches the selected collector. */
    private suspend fun EffectRepository.runSuspend(value: Any?): Any? {
        selectedState?.emit(result)
        return value
    }
}
