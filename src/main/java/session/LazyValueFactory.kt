package session

import app.captions2.CaptionColorAdapter
import app.videoeditor.DrawBottomSheet

/**
 * Builds the draw sheet's colour palette on first use: the palette colours, a tap on one makes it
 * the brush colour.
 */
class LazyValueFactory(private val kind: Int, private val sheet: DrawBottomSheet) : () -> CaptionColorAdapter {
    override fun invoke(): CaptionColorAdapter {
        val adapter = CaptionColorAdapter(0) { color -> sheet.handlePaletteColorSelected(color) }
        val context = sheet.requireContext()
        adapter.submitList(DrawBottomSheet.paletteColors.map { context.getColor(it) })
        return adapter
    }
}
