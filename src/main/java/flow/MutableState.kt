package flow

import kotlinx.coroutines.flow.MutableStateFlow

/** A state that the photo editor reads, swaps atomically (compareAndSet) and sets: a MutableStateFlow. */
typealias MutableState = MutableStateFlow<Any?>
