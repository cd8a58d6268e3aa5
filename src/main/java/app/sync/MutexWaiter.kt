package app.sync

import kotlinx.coroutines.CancellableContinuation

/** A coroutine waiting on a kotlinx.coroutines Mutex: its continuation, resumed once the lock is free. */
typealias MutexWaiter = CancellableContinuation<Unit>
