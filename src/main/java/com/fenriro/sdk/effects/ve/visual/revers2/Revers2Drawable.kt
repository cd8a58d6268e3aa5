/*
 * Plugs Revers2Render, the shader that crossfades between normal and mirrored tinted frames, into
 * the base visual-effect drawable.
 */
package com.fenriro.sdk.effects.ve.visual.revers2

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Revers2Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Revers2Render(drawSize)
}
