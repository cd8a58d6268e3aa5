package com.fenriro.sdk.effects.ve.transitions

import android.util.Size
import com.fenriro.sdk.core.effects.l
import com.fenriro.sdk.core.effects.p_2
import com.fenriro.sdk.core.effects.r_2
import java.util.UUID

/**
 * Класс для отрисовки переходов
 */
abstract class BaseTransitionEffectDrawable(val durationSec: Float) : r_2 {
    /**
     * Each instance gets a fresh UUID, while cacheKey is shared by every instance of the same
     * subclass.
     */
    override val uuid = UUID.randomUUID()
    override val cacheKey: String
        get() = javaClass.name

    // Provides no float buffer
    override val renderParamsProvider: p_2
        get() = p_2 { null }

    abstract override fun createEffectRenderer(size: Size): l

    override val type: Int
        get() = 8
}
