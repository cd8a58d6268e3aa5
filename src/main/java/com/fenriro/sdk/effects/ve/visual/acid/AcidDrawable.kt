package com.fenriro.sdk.effects.ve.visual.acid

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class AcidDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = AcidRenderer(drawSize)
}

/**
 * Acid: the picture waves and its hues cycle.
 */
internal class AcidRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 uv = v_texCoord;
        uv.x += 0.02*sin(uv.y*20. + iTime*4.);
        uv.y += 0.02*cos(uv.x*20. + iTime*3.);
        vec3 c = tex(mirror(uv));
        float a = iTime*1.5;
        mat3 turn = mat3(
            0.299 + 0.701*cos(a) + 0.168*sin(a), 0.299 - 0.299*cos(a) - 0.328*sin(a), 0.299 - 0.3*cos(a) + 1.25*sin(a),
            0.587 - 0.587*cos(a) + 0.330*sin(a), 0.587 + 0.413*cos(a) + 0.035*sin(a), 0.587 - 0.588*cos(a) - 1.05*sin(a),
            0.114 - 0.114*cos(a) - 0.497*sin(a), 0.114 - 0.114*cos(a) + 0.292*sin(a), 0.114 + 0.886*cos(a) - 0.203*sin(a));
        frag_color = vec4(clamp(turn*c, 0., 1.), 1.);
    }
"""
