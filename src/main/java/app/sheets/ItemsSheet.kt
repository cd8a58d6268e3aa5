package app.sheets

import app.media.EditorHelper

/**
 * The items sheet as far as the tree names it: its one shared EditorHelper, which the editor's touch dispatcher
 * (app.imaging.TouchDispatcher, kind 1) reads before it consumes the touch.
 */
object ItemsSheet {
    @JvmField
    val diffCallback = EditorHelper(0)
}
