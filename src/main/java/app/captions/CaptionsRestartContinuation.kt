package app.captions

/*
Continuation that stores the received result and re-enters MutableStateFlow.
*/

class CaptionsRestartContinuation(private val owner: Any?) {
    var state: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var pending: Any? = null
    var result: Any? = null
    var resultFlags: Int = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        // Sets only the sign bit of resultFlags next to the stored result, then re-enters MutableStateFlow.
        this.resultFlags = resultFlags or Int.MIN_VALUE
        return kotlinx.coroutines.flow.MutableStateFlow(null)
    }
}
