package session

import app.captions2.CaptionColorAdapter
import app.videoeditor.DrawBottomSheet

/**
 * Builds the draw sheet's colour palette on first use: the palette colours, a tap on one makes it
 * the brush colour.
 */
class LazyValueFactory(private val kind: Int, private val sheet: DrawBottomSheet) : () -> CaptionColorAdapter {
    override fun invoke(): CaptionColorAdapter {
        // The rows hold the palette's colour resources (the row resolves its own); a tap gives the brush the colour.
        val adapter = CaptionColorAdapter(0) { color -> sheet.handlePaletteColorSelected(sheet.requireContext().getColor(color)) }
        adapter.submitList(DrawBottomSheet.paletteColors)
        return adapter
    }
}
