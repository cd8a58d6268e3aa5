/*
 * Default suspend hooks: pass a count and list back as a pair, hand flow errors to
 * ErrorRecovery.recover, and answer a boolean with Loader.load.
 */
package app.editor.state

import kotlinx.coroutines.flow.FlowCollector
import loading.Loader
import recovery.ErrorRecovery

interface HistoryFlowSupport {
    suspend fun countAndList(count: Int, list: List<Any?>): Pair<Int, List<Any?>> =
        Pair(count, list)


    suspend fun onFlowError(
        flowCollector: FlowCollector<*>,
        cause: Throwable,
        transitionTitle: ErrorRecovery
    ) {
        ErrorRecovery.recover(transitionTitle)
    }


    suspend fun onBoolean(
        loader: Loader,
        boolean: Boolean
    ): Any? = Loader.load(loader)
}
