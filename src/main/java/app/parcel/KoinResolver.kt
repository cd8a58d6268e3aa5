/*
 * Resolves a dependency from the Koin container of an EditorAspectSettings.Original when invoked.
 * Index 0 yields a Context, and any other index yields an ExportConfig.
 */
package app.parcel

import android.content.Context
import app.effects.media.ExportConfig
import com.fenriro.sdk.ve.data.EditorAspectSettings

class KoinResolver(
    private val original: EditorAspectSettings.Original,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> original.getKoin().get<Any>(Context::class, null, null)
        else -> original.getKoin().get<Any>(ExportConfig::class, null, null)
    }
}
