package gallery2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.effects.media.GalleryMode
import app.media7.MediaType

/** The gallery pager's pages: one GalleryFragment per media type, titled by it. */
class GalleryPagerAdapter(
    private val galleryMode: GalleryMode,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val mediaType: List<MediaType>,
    private val templates: List<Long>?,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = mediaType.size

    override fun createFragment(position: Int): Fragment =
        GalleryFragmentFactory.newInstance(GalleryArgs(galleryMode, mediaType[position], templates))

    fun getPageTitle(position: Int): String = mediaType[position].name
}
