package captions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Two flows combined: each new value of either hands the latest of both to [transform]. */
class CombinedFlow<A, B, R>(first: Flow<A>, second: Flow<B>, transform: suspend (A, B) -> R) :
    Flow<R> by combine(first, second, transform)
