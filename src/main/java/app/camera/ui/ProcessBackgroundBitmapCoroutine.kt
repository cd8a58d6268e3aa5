/*
 * Turns raw pixels into an ARGB_8888 bitmap, saves it on the IO dispatcher without waiting, and
 * posts it once to toggleLive.
 */
package app.camera.ui

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.gallery.host.OnceValue
import app.hardware.DispatcherHolder
import java.nio.ByteBuffer
import kotlinx.coroutines.launch

suspend fun processBackgroundBitmap(
    width: Int,
    height: Int,
    samples: ByteBuffer,
    viewModel: CameraViewModel
) {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
        // samples must hold width*height*4 bytes from its position, such as 400 bytes for 10x10,
        // or the copy throws.
        it.copyPixelsFromBuffer(samples)
    }
    viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
        viewModel.saveBackgroundFrame(bitmap)
    }
    viewModel.toggleLive.postValue(OnceValue(bitmap))
}
