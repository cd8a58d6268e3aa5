package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TransitionDefocusDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionDefocusRenderer(drawSize)
}

/**
 * Defocus: the picture blurs and sharpens again every two seconds.
 */
internal class TransitionDefocusRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float radius = 0.02*sin(fract(iTime*0.5)*3.14159);
        vec3 c = vec3(0.);
        for (int i = 0; i < 16; ++i) {
            float a = float(i)*0.3927;
            c += tex(mirror(v_texCoord + radius*vec2(cos(a), sin(a))*(0.5 + 0.5*float(i % 2))));
        }
        frag_color = vec4(c/16., 1.);
    }
"""
