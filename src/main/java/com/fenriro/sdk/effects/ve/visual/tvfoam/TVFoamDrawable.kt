package com.fenriro.sdk.effects.ve.visual.tvfoam

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TVFoamDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TVFoamRenderer(drawSize)
}

/**
 * TV foam: flickering static noise over the picture.
 */
internal class TVFoamRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 cell = floor(v_texCoord*iResolution/2.);
        float noise = hash(cell + floor(iTime*24.));
        vec3 c = tex(v_texCoord);
        frag_color = vec4(mix(c, vec3(noise), 0.35), 1.);
    }
"""
