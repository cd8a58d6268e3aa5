/*
 * Loads the source bitmap, capped at maxImageSize, on the caller's dispatcher, then sets it into
 * the binding on the main thread.
 */
package app.photoeditor

import editor.binding.EditorLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhotoEditorFragment.renderBitmap(binding: EditorLayoutBinding) {
    val bitmap = imageLoader.loadBitmap(imageInfo.sourceUri, maxImageSize, 0)
    withContext(Dispatchers.Main) {
        setImageBitmapSuspend(binding, bitmap)
    }
}
