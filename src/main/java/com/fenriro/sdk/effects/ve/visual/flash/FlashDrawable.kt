package com.fenriro.sdk.effects.ve.visual.flash

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class FlashDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FlashRenderer(drawSize)
}

/**
 * Flash: a white flash every second that fades out quickly.
 */
internal class FlashRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float flash = exp(-10.*fract(iTime));
        frag_color = vec4(mix(tex(v_texCoord), vec3(1.), flash), 1.);
    }
"""
