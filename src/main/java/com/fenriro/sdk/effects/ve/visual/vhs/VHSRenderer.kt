package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The VHS look of VHS2Renderer (sharpened tone curve, glitch bands and grain) without its
 * on-screen text.
 */
internal class VHSRenderer(drawSize: Size) : ShaderEffect(VERTEX_COMMON, FRAGMENT_EFFECT, drawSize)
