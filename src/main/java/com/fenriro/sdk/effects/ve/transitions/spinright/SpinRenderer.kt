package com.fenriro.sdk.effects.ve.transitions.spinright

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * Turns the frame once clockwise around its centre, blurred along the turn.
 */
internal class SpinRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, FRAGMENT)

/**
 * Rotates in aspect-corrected space, so the frame turns without stretching; corners that leave the
 * frame are filled from its mirrored repeat.
 */
private const val FRAGMENT = """
    void main()
    {
        float t = progress();
        vec2 sz = vec2(textureSize(iChannel0, 0));
        float aspect = sz.x/sz.y;
        float speed = 6.*t*(1.-t);
        const int num_samples = 12;
        vec3 c = vec3(0.);
        for( int i = 0; i < num_samples; ++i )
        {
            float a = -6.2831853*smoothstep(0., 1., t + 0.03*speed*(float(i)/float(num_samples) - 0.5));
            vec2 p = v_texCoord*2.-1.;
            p.x *= aspect;
            p = mat2(cos(a), sin(a), -sin(a), cos(a))*p;
            p.x /= aspect;
            vec2 uv = abs(mod(p*0.5+0.5+1., 2.)-1.);
            c += textureLod( iChannel0, uv, 0. ).xyz;
        }
        frag_color = vec4(c/float(num_samples), 1.);
    }
"""
