package app.captions

/*
Combine lambdas that apply [delegate] to the latest values and emit the result:
kind 0 takes four values, any other kind takes two.
*/

class CaptionsBatchLambda(
    private val kind: Int,
    private val delegate: Any?
) {
    suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, args: Array<*>): Any? {
        // Kind 0 needs at least four args and any other kind at least two; further args are
        // ignored.
        val result = if (kind == 0) {
            (delegate as suspend (Any?, Any?, Any?, Any?) -> Any?)(args[0], args[1], args[2], args[3])
        } else {
            (delegate as suspend (Any?, Any?) -> Any?)(args[0], args[1])
        }
        collector.emit(result)
        return Unit
    }
}
