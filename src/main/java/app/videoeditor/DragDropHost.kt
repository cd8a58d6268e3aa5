package app.videoeditor

/** The host of the clip reordering sheet (its parent fragment or activity), looked up when the sheet attaches. */
interface DragDropHost : VideoSwapHost

/** The host as the sheet's header buttons (ToggleClickListener) name it. */
interface VideoSwapHost {
    /** The sheet was closed by one of its buttons: [apply] tells whether the new order is applied. */
    fun applyVideoSwap(apply: Boolean)
}
