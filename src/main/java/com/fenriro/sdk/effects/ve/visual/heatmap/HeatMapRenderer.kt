package com.fenriro.sdk.effects.ve.visual.heatmap

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Thermal camera: brightness is shown on a blue, green, yellow, red scale.
 */
internal class HeatMapRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float l = luma(tex(v_texCoord));
        vec3 c = mix(vec3(0., 0., 1.), vec3(0., 1., 0.), smoothstep(0., 0.33, l));
        c = mix(c, vec3(1., 1., 0.), smoothstep(0.33, 0.66, l));
        c = mix(c, vec3(1., 0., 0.), smoothstep(0.66, 1., l));
        frag_color = vec4(c, 1.);
    }
"""
