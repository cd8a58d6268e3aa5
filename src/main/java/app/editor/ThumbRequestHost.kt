package app.editor

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds the flow of requested preview positions (ms) that the thumbnail strip asks for.
 */
interface ThumbRequestHost {
    val thumbRequests: MutableSharedFlow<Int>
}
