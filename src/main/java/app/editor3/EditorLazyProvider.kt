/*
 * Supplies a value on demand: kind 0 returns the fragment's activity, and any other kind returns a
 * CaptionsProcessor2 from Koin.
 */
package app.editor3

import captions3.CaptionsProcessor2
import org.koin.android.ext.android.getKoin

class EditorLazyProvider(
    private val fragment: EditorFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireActivity()
            else -> fragment.getKoin().get<CaptionsProcessor2>(CaptionsProcessor2::class)
        }
    }
}
