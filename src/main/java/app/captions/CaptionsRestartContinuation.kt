package app.captions

/*
Continuation that stores the received result and re-enters Kf.T.j.
*/

class CaptionsRestartContinuation(private val owner: Any?) {
    var state: kotlin.jvm.internal.w_2? = null
    var pending: Any? = null
    var result: Any? = null
    var resultFlags: Int = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        // Sets only the sign bit of resultFlags next to the stored result, then re-enters Kf.T.j.
        this.resultFlags = resultFlags or Int.MIN_VALUE
        return Kf.T.j(null)
    }
}
