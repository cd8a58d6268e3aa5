package app.di

import app.gallery.host.ScreenHandler
import app.library.LibraryInteractor
import app.library.LibraryRepository
import app.media.GalleryRepository
import app.mediastore.MediaStoreService
import app.storage.StorageRepository
import gallery.preview.PreviewViewModel
import gallery2.GalleryViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** The media module's definitions (DispatchFunction kind 13), one [kind] each, in the order it registers them. */
class MediaDefinitions(val kind: Int) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (kind) {
        0 -> MediaStoreService(scope.androidContext())
        1 -> GalleryRepository(scope.get())
        2 -> LibraryRepository(scope.get())
        3 -> GalleryViewModel(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
        4 -> StorageRepository(scope.androidContext())
        5 -> PreviewViewModel(scope.get(), scope.get())
        // The two media data providers: from the editor, and when the editor opens from the gallery.
        6 -> ScreenHandler(0)
        7 -> ScreenHandler(1)
        else -> LibraryInteractor(scope.get())
    }
}
