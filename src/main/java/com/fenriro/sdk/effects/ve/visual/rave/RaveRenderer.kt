package com.fenriro.sdk.effects.ve.visual.rave

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Party light: the hue turns with time and the frame strobes brighter twice a second.
 */
internal class RaveRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    vec3 hue(float h)
    {
        return clamp(abs(mod(h*6. + vec3(0., 4., 2.), 6.) - 3.) - 1., 0., 1.);
    }

    void main()
    {
        vec3 c = tex(v_texCoord);
        vec3 light = hue(fract(iTime*0.25 + v_texCoord.x*0.3));
        float strobe = 1. + 0.6*step(0.8, fract(iTime*2.));
        frag_color = vec4(min(luma(c)*light*1.6*strobe + c*0.2, 1.), 1.);
    }
"""
