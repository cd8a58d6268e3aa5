package com.fenriro.sdk.effects.ve.visual.twitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TwitchDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TwitchRenderer(drawSize)
}

/**
 * Twitch: a short shake with a small zoom, twice a second.
 */
internal class TwitchRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float beat = fract(iTime*2.);
        float amount = exp(-12.*beat);
        vec2 shake = (vec2(hash(vec2(floor(iTime*2.), 1.)), hash(vec2(floor(iTime*2.), 2.))) - 0.5)*0.06*amount;
        vec2 uv = (v_texCoord - 0.5)/(1. + 0.08*amount) + 0.5 + shake;
        frag_color = vec4(tex(mirror(uv)), 1.);
    }
"""
