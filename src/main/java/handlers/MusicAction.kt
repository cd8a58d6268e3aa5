package handlers

import kotlinx.coroutines.ThreadContextElement

/** A coroutine context element that sets a thread-local state while its coroutine runs. */
typealias MusicAction = ThreadContextElement<*>
