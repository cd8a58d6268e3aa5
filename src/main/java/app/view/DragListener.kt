package app.view

import android.content.Context
import android.view.View

/** The drag listener that a context hosts: the context itself when it listens for drags, else one that takes none. */
val Context.dragListener: View.OnDragListener
    get() = this as? View.OnDragListener ?: View.OnDragListener { _, _ -> false }
