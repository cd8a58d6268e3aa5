package com.fenriro.sdk.effects.ve.transitions.fade

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * Fades the frame to black at mid-duration and back.
 */
internal class FadeTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float t = progress();
        vec3 c = textureLod( iChannel0, v_texCoord, 0. ).xyz;
        frag_color = vec4(c*abs(1.-2.*t), 1.);
    }
"""
