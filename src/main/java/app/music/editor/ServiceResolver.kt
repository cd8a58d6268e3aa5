/*
 * Wraps a named dependency lookup in a function object so the fragment can resolve it on demand.
 * Each call builds a Koin qualifier from serviceQualifier.value and calls get on the object E1_2.z
 * returns for the fragment.
 */
package app.music.editor

import com.google.android.gms.internal.measurement.E1_2
import editor.effects.ItemRenderer
import timer.CountdownTimerAnimationProvider
import org.koin.core.qualifier.named
import util.values.StringValue

/**
 * Resolves a dependency by qualifier with no parameters. Mode 0 requests CountdownTimerAnimationProvider and any other
 * mode requests ItemRenderer.
 */
class ServiceResolver(
    private val action: MusicEditorFragment,
    private val serviceQualifier: StringValue,
    private val mode: Int
) : () -> Any? {
    /**
     * Nothing is cached, so every invoke performs a fresh lookup and returns whatever get yields.
     */
    override fun invoke(): Any? {
        when (this.mode) {
            0 -> {
                return E1_2.z(this.action).get(
                    CountdownTimerAnimationProvider::class,
                    named(this.serviceQualifier.value),
                    null
                )
            }

            else -> {
                return E1_2.z(this.action).get(
                    ItemRenderer::class,
                    named(this.serviceQualifier.value),
                    null
                )
            }
        }
    }
}
