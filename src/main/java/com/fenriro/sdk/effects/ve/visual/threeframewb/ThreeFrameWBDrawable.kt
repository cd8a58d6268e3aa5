package com.fenriro.sdk.effects.ve.visual.threeframewb

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class ThreeFrameWBDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = ThreeFrameWBRenderer(drawSize)
}

/**
 * Three rows of the frame: the middle one in colour, the outer two in black and white.
 */
internal class ThreeFrameWBRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float row = floor(v_texCoord.y*3.);
        vec3 c = tex(vec2(v_texCoord.x/3. + 1./3., fract(v_texCoord.y*3.)));
        if (row != 1.) {
            c = vec3(luma(c));
        }
        frag_color = vec4(c, 1.);
    }
"""
