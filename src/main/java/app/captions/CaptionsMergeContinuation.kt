package app.captions

/*
Continuation that stores the received result and re-enters the owner's suspend call.
*/
class CaptionsMergeContinuation(private val owner: Kf.y_2) {
    var flags: Int = 0
    var state: Kf.y_2? = null
    var merger: kotlin.jvm.internal.w_2? = null
    var result: Any? = null

    suspend fun invokeSuspend(value: Any?): Any? {
        result = value
        // Only the top bit is set; the other bits of flags keep their values.
        flags = flags or Int.MIN_VALUE
        return owner.h(null)
    }
}
