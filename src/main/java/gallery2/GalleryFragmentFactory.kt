/*
 * Creates the gallery fragments by putting each Parcelable args object into the fragment's
 * arguments Bundle under a fixed key. The reading side must use the same key, and "GALLERY_ARGS"
 * is read back by GalleryFragmentInvoker kind 2.
 */
package gallery2

import androidx.core.os.bundleOf

internal object GalleryFragmentFactory {

    fun newInstance(args: GalleryArgs): GalleryFragment {

        val fragment = GalleryFragment()

        fragment.arguments = bundleOf("GALLERY_ARGS" to args)

        return fragment
    }

    fun newExtraArgumentsInstance(args: GalleryArgs2): GalleryPagerFragment {

        val fragment = GalleryPagerFragment()

        fragment.arguments = bundleOf("EXTRA_ARGUMENTS" to args)

        return fragment
    }
}
