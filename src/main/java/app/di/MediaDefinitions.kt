package app.di

import app.di9.AudioSender
import app.gallery.host.ScreenHandler
import app.library.LibraryInteractor
import app.library.LibraryRepository
import app.media.GalleryRepository
import app.mediastore.MediaStoreService
import app.storage.StorageRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The definitions of the media module (app.camera.ui2.DispatchFunction kind 13), by [kind]: the
 * media store, the gallery's and the library's repositories, the gallery's view model (as di9's
 * kind 3), the storage, the preview's view model (as di9's kind 8), the two media data providers
 * (as the editor module's "mediaDataProvider" and "openFromGalleryMediaDataProvider") and the
 * library's interactor.
 */
class MediaDefinitions(val kind: Int) : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (kind) {
        0 -> MediaStoreService(scope.androidContext())
        1 -> GalleryRepository(scope.get<MediaStoreService>())
        2 -> LibraryRepository(scope.get<MediaStoreService>())
        3 -> AudioSender(3)(scope, parameters)!!
        4 -> StorageRepository(scope.androidContext())
        5 -> AudioSender(8)(scope, parameters)!!
        6 -> ScreenHandler(0)
        7 -> ScreenHandler(1)
        else -> LibraryInteractor(scope.get<LibraryRepository>())
    }
}
