/*
 * Holds one indexed time window whose `durationMs` is endMs − startMs, so [1000 - 4000] gives
 * 3000.
 */
package app.track

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WindowBundle(
    val index: Int,
    val startMs: Long,
    val endMs: Long,
) : Parcelable {

    val durationMs: Long
        get() = endMs - startMs

    override fun toString() = "WindowBundle($index:[$startMs - $endMs])"
}
