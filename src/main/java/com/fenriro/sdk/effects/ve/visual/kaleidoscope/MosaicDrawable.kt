/*
 * Connects MosaicRenderer to BaseVisualEffectDrawable, building a new MosaicRenderer sized to
 * drawSize whenever createEffectRenderer is called.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class MosaicDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return MosaicRenderer(drawSize)
    }
}
