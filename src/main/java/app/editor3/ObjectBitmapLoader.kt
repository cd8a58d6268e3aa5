package app.editor3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.editor.session.SerializableTextEffect
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the bitmap that a saved text object was rendered to (its bitmapUri), on the io dispatcher of
 * addMaskEffect.
 */
internal class ObjectBitmapLoader(
    private val viewModel: EditorViewModel,
    private val effectData: SerializableTextEffect,
) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap {
        val uri = effectData.bitmapUri
        val bitmap = viewModel.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        return bitmap ?: throw IllegalStateException("No bitmap at $uri")
    }
}
