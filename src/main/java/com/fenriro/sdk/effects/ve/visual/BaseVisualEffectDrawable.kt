/*
 * Base factory for visual effects: each instance gets a random UUID and is checked against the
 * platform license while it is built. Subclasses supply only the renderer, and type, cache key and
 * params provider are fixed here.
 */
package com.fenriro.sdk.effects.ve.visual

import android.util.Size
import app.license.Platform
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.core.effects.VertexBufferProvider
import effect.keys.EffectRegistry
import java.util.UUID

abstract class BaseVisualEffectDrawable : EffectRendererFactory {

    // region Properties

    private val uuid: UUID
    override fun getUuid(): UUID = uuid
    override fun getType(): Int = 1
    /**
     * Keyed by the runtime class name, so all instances of one subclass share a cache key.
     */
    override fun getCacheKey(): String = this.javaClass.name

    override abstract fun createEffectRenderer(
        drawSize: Size
    ): EffectRenderer

    // Visual effects supply no render params buffer
    override fun getRenderParamsProvider(): VertexBufferProvider =
        VertexBufferProvider { null }

    //endregion

    init {
        uuid = UUID.randomUUID()

        // The effect must be enabled unless all effects are available
        val effect = EffectRegistry.getEffectId(this::class.java)
        // Construction throws IllegalArgumentException unless the license grants all effects or
        // lists this class's registry id; this runs in the base init, before any subclass
        // initializer.
        Platform.license().let {
            if (!it.allEffectsAvailable && !it.postProcessingEffects.contains(effect)) {
                throw IllegalArgumentException("Not available")
            }
        }
    }
}
