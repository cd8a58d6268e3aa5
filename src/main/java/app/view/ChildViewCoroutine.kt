/*
 * Yields a view and then, if it is a ViewGroup, its direct children in index order, without deeper
 * descendants.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

public suspend fun SequenceScope<View>.childViewCoroutine(view: View) {
    yield(view)

    if (view is ViewGroup) {
        yieldAll(ChildViewIterator<View>(0, view).asSequence())
    }
}
