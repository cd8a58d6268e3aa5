/*
 * Base factory for transition renderers. Each instance carries its duration and its own random
 * UUID, while every instance of the same subclass shares one cache key.
 */
package com.fenriro.sdk.effects.ve.transitions

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.core.effects.VertexBufferProvider
import java.util.UUID

/**
 * Класс для отрисовки переходов
 */
abstract class BaseTransitionEffectDrawable(val durationSec: Float) : EffectRendererFactory {
    /**
     * JvmName prevents a JVM signature clash with the getter Kotlin generates for the durationSec
     * property.
     */
    @JvmName("durationSeconds")
    fun getDurationSec(): Float = durationSec

    private val uuid = UUID.randomUUID()
    override fun getUuid(): UUID = uuid
    /**
     * The cache key depends only on the class name.
     */
    override fun getCacheKey(): String =
        javaClass.name

    // Provides no float buffer
    override fun getRenderParamsProvider(): VertexBufferProvider =
        VertexBufferProvider { null }

    abstract override fun createEffectRenderer(size: Size): EffectRenderer

    override fun getType(): Int =
        8
}
