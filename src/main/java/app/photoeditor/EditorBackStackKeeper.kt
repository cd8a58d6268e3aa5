package app.photoeditor

/**
 * The photo editor's back stack of layouts, shared by its fragment and view model; a seek bar
 * change turns [saveLayout] off so that dragging records no layout. Images are kept at most
 * [maxImageSize] pixels on a side.
 */
class EditorBackStackKeeper(val maxImageSize: Int) {
    var saveLayout: Boolean = true
}
