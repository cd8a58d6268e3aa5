package clicks

import app.videoeditor.DrawBottomSheet
import app.videoeditor.EditorEventListener
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect2
import effect.timeline.TimelineEffect

/**
 * The draw sheet's brush list: a picked brush becomes the brush of the drawing (its uri) and the
 * only checked item. Brushes need no download and are applied as they are picked.
 */
class ItemClickHandler(private val kind: Int, private val sheet: DrawBottomSheet) : EditorEventListener {

    override fun onDownloadRequested(effect: CheckableEffect) {}

    override fun onEffectSelected(effect: Effect2, selected: TimelineEffect?) {
        sheet.params = sheet.params.copy(uri = effect.effectUri)
        sheet.paletteAdapter.submitList(sheet.brushItems.map { it.copy(checked = it.effect == effect) })
        sheet.notifyParamsChanged(false)
    }

    override fun onEffectApplied(effect: Effect2) = onEffectSelected(effect, null)
}
