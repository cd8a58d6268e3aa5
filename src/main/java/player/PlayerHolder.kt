package player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/** A cold flow of what [block] emits each time it is collected (the template editor's progress loop). */
fun <T> PlayerHolder(block: suspend (FlowCollector<T>) -> Unit): Flow<T> = flow { block(this) }
