/*
 * Builds GalleryViewModel from the media repository, image validator, validation wrapper and
 * Application passed in, and refuses any other requested class with an IllegalArgumentException.
 */
package gallery

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media3.MediaValidationWrapper
import app.media4.MediaRepository

internal class GalleryViewModelFactory(
    private val galleryMediaLoader: MediaRepository,
    private val imageValidator: ImageValidator,
    private val mediaDataGalleryValidationWrapper: MediaValidationWrapper,
    private val app: Application,
) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes such as ViewModel, so those requests receive a
        // GalleryViewModel as well.
        if (modelClass.isAssignableFrom(GalleryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GalleryViewModel(galleryMediaLoader, imageValidator, mediaDataGalleryValidationWrapper, app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
