package app.captions

/*
Continuation that stores the received result and re-enters the owner's suspend call.
*/
class CaptionsMergeContinuation(private val owner: kotlinx.coroutines.flow.FlowCollector<Any?>) {
    var flags: Int = 0
    var state: kotlinx.coroutines.flow.FlowCollector<Any?>? = null
    var merger: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var result: Any? = null

    suspend fun invokeSuspend(value: Any?): Any? {
        result = value
        // Only the top bit is set; the other bits of flags keep their values.
        flags = flags or Int.MIN_VALUE
        return owner.emit(null)
    }
}
