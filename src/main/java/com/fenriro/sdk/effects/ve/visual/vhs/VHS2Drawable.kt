/*
 * Supplies the base visual-effect drawable with a new VHS2Renderer on each createEffectRenderer
 * call, built for the given draw size with the stored asset manager.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class VHS2Drawable(private val mAssetManager: AssetManager):
        BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return VHS2Renderer(mAssetManager, drawSize)
    }
}
