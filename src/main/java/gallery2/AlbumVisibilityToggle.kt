/*
 * Toggles the gallery pager's albums list, with the chosen constructor fixing the action. Kind 0
 * hides the list and makes the pager title clickable again, while any other kind shows the list
 * and makes the title unclickable. Both paths need the fragment's albums binding to be set, or the
 * non-null assertion throws.
 */
package gallery2

import android.view.View
import android.widget.FrameLayout
import com.fenriro.sdk.gallery.databinding.FragmentGalleryPagerBinding

class AlbumVisibilityToggle private constructor(
    private val kind: Int,
    private val fragment: GalleryPagerFragment,
    private val albumsState: FragmentGalleryPagerBinding,
) : () -> Unit {
    // Hides the albums list
    constructor(albumsState: FragmentGalleryPagerBinding, fragment: GalleryPagerFragment) : this(0, fragment, albumsState)

    // Shows the albums list
    constructor(fragment: GalleryPagerFragment, albumsState: FragmentGalleryPagerBinding) : this(1, fragment, albumsState)

    override fun invoke() {
        when(kind){
            0 -> {
                albumsState.albumsToggle.isClickable = true
                (fragment.albumsBinding!!.root as FrameLayout).visibility = View.GONE

            }
            else -> {
                (fragment.albumsBinding!!.root as FrameLayout).visibility = View.VISIBLE
                // While the list is shown the title cannot be clicked, until kind 0 makes it
                // clickable again.
                albumsState.albumsToggle.isClickable = false
            }
        }
    }
}

/** The pager's title, which opens and closes the albums list. */
private val FragmentGalleryPagerBinding.albumsToggle get() = galleryTitleViewContainer
