package com.fenriro.sdk.effects.ve.visual.cathode

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class CathodeDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = CathodeRenderer(drawSize)
}

/**
 * Cathode-ray tube: curved glass, scan lines, an RGB phosphor mask and dark corners.
 */
internal class CathodeRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 p = v_texCoord*2. - 1.;
        p *= 1. + 0.08*dot(p, p);
        vec2 uv = p*0.5 + 0.5;
        if (any(lessThan(uv, vec2(0.))) || any(greaterThan(uv, vec2(1.)))) {
            frag_color = vec4(0., 0., 0., 1.);
            return;
        }
        vec3 c = tex(uv);
        c *= 0.8 + 0.2*sin(uv.y*iResolution.y*3.14159);
        float column = mod(floor(uv.x*iResolution.x), 3.);
        c *= mix(vec3(0.8), vec3(1.2), vec3(equal(vec3(column), vec3(0., 1., 2.))));
        c *= 1. - 0.4*dot(p, p)*0.5;
        frag_color = vec4(min(c, 1.), 1.);
    }
"""
