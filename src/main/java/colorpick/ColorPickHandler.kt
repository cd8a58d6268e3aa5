package colorpick

import app.videoeditor.DrawBottomSheet

/**
 * A colour picked in the draw sheet's custom picker (kind 29): the brush takes it and the picker
 * view stays active, as for any colour that does not come from the pipette.
 */
class ColorPickHandler(private val kind: Int, private val sheet: DrawBottomSheet) : (Int) -> Unit {
    override fun invoke(color: Int) {
        sheet.setColor(color, false)
    }
}
