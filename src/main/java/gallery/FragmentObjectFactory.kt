/*
 * Builds the view-model factory for the gallery screen from the fragment's application. It takes a
 * process-wide media repository from GalleryShared, creating it on first use, and pairs it with
 * newly built image and file validators.
 */
package gallery

import app.media4.MediaRepository
import app.media3.MediaValidationWrapper

class FragmentObjectFactory(private val fragment: PhotoGalleryFragment) :
    Function0<Any> {
    override fun invoke(): Any = with(fragment) {
        val application = requireActivity().application
        // Created once; later calls reuse the stored repository.
        val repository = GalleryShared.repository ?: synchronized(GalleryShared.repositoryLock) {
            // Checked again under the lock, so a thread that waited while another created the
            // repository reuses it instead of building a second one.
            GalleryShared.repository ?: MediaRepository(
                application,
                0L,
                MediaValidationWrapper(
                    application,
                    ValidFileChecker(),
                    ImageValidator(application, 0)
                )
            ).also { GalleryShared.repository = it }
        }
        GalleryViewModelFactory(
            galleryMediaLoader = repository,
            imageValidator = ImageValidator(requireActivity().application, 0),
            mediaDataGalleryValidationWrapper = MediaValidationWrapper(
                requireActivity().application,
                ValidFileChecker(),
                ImageValidator(requireActivity().application, 0)
            ),
            app = requireActivity().application
        )
    }
}
