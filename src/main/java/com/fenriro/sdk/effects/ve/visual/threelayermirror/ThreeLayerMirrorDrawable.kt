package com.fenriro.sdk.effects.ve.visual.threelayermirror

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class ThreeLayerMirrorDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = ThreeLayerMirrorRenderer(drawSize)
}

/**
 * Three rows of the frame: the middle one as it is, the outer two mirrored upside down.
 */
internal class ThreeLayerMirrorRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float row = floor(v_texCoord.y*3.);
        float y = fract(v_texCoord.y*3.);
        if (row != 1.) {
            y = 1. - y;
        }
        frag_color = vec4(tex(vec2(v_texCoord.x/3. + 1./3., y)), 1.);
    }
"""
