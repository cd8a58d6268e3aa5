package app.fragment

import app.editor5.EditorConfig
import com.google.android.gms.internal.measurement.E1_2

/**
 * A lambda that provides the editor config or the sticker editor fragment.
 *
 * @property fragment The sticker editor fragment.
 * @property kind The kind of operation.
 */
class EditorLazyProvider(
    val fragment: StickerEditorFragment,
    val kind: Int
) : () -> Any? {

    /**
     * Kind 0 yields the EditorConfig looked up for the fragment. Every other kind yields the
     * fragment itself.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            E1_2.z(fragment).get<EditorConfig>(EditorConfig::class, null, null)
        }
        else -> fragment
    }
}
