package app.common

import android.util.Size

/** A frame source that knows its frames' size. */
interface SizeProvider {
    fun size(): Size
}
