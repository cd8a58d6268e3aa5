package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Instant photo: faded warm colours inside a white frame with a wider bottom edge.
 */
internal class PolaroidRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 uv = v_texCoord;
        // texture y runs up from the bottom edge
        vec2 lo = vec2(0.06, 0.18);
        vec2 hi = vec2(0.94, 0.95);
        if (any(lessThan(uv, lo)) || any(greaterThan(uv, hi))) {
            frag_color = vec4(0.96, 0.95, 0.92, 1.);
            return;
        }
        vec2 inner = (uv - lo)/(hi - lo);
        vec3 c = tex(mix(vec2(0.5), inner, 0.9));
        c = mix(c, vec3(luma(c)), 0.25)*vec3(1.06, 1., 0.86) + 0.05;
        c *= 1. - 0.35*pow(distance(inner, vec2(0.5)), 2.);
        frag_color = vec4(min(c, 1.), 1.);
    }
"""
