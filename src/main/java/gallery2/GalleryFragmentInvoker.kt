/*
 * Supplies one of five values for a GalleryFragment, chosen by kind. Kind 0 vibrates through the
 * view model, 1 returns ViewUtils.fromFragment, 2 reads the GalleryArgs from arguments, 3 returns
 * galleryParams' media type, and any other kind builds a new GalleryScrollListener.
 */
package gallery2

import android.os.Parcelable
import util.ViewUtils

internal class GalleryFragmentInvoker(val fragment : GalleryFragment, val kind : Int) : Function0<Any?> {

    override fun invoke() : Any? {

        when (kind) {

            0 -> {
                fragment.viewModel.vibrationManager.vibrate(2L)
                return Unit
            }

            1 -> return ViewUtils.fromFragment(fragment)

            2 -> {
                val arguments = fragment.requireArguments()

                @Suppress("DEPRECATION")
                val parcelable : Parcelable? = arguments.getParcelable<Parcelable>("GALLERY_ARGS")

                if (parcelable == null) {
                    // Fails when the arguments lack the "GALLERY_ARGS" entry that
                    // GalleryFragmentFactory.newInstance puts in.
                    throw IllegalArgumentException("'parcelable' data must be set!")
                }

                return parcelable as GalleryArgs
            }

            3 -> return fragment.galleryParams.galleryMediaType

            else -> return GalleryScrollListener(fragment)
        }
    }
}
