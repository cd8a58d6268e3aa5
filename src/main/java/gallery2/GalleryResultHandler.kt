/*
 * Handles values a GalleryFragment receives, with kind choosing the reaction. Kind 0 renders a
 * GalleryResult, kind 1 adds a resource to the pager's selection, and any other kind screens a
 * tapped resource before passing it through checkResource into a kind 1 handler. Every kind
 * returns Unit.
 */
package gallery2

import androidx.core.view.isVisible
import app.R
import app.effects.media.GalleryMode
import commits.CommitCallback
import gallery.resources.GalleryResource
import gallery.resources.VideoGalleryResource

class GalleryResultHandler(val fragment : GalleryFragment, val kind : Int) : Function1<Any?, Any?> {

    public override fun invoke(resource: Any?): Any? {

        when (kind) {

            0 -> {
                val result: GalleryResult = resource as GalleryResult

                with(fragment) {

                    // Error.Invalid swaps the loader and list for the empty view with the
                    // unavailable message. Content hides the loader and submits the items. A
                    // result of any other type changes nothing.
                    when (result) {

                        is Error.Invalid -> {
                            binding
                                .apply {
                                    loadingTrobber.isVisible = false
                                    galleryRecyclerView.isVisible = false

                                    galleryEmptyView.isVisible = true
                                    emptyText.setText(getString(R.string.gallery_resource_unavailable))
                                }
                        }

                        is Content -> {

                            val changed : Boolean = result.isAlbumChanged
                            val items : List<GalleryResource> = result.items

                            binding.apply {
                                loadingTrobber.isVisible = false

                                val tempResources = viewModel.tempResources

                                // The view model's temporary resources are cleared from the
                                // pager's selections before the new list goes in.
                                if (tempResources.isNotEmpty()) {
                                    pagerCallback?.clearSelections(tempResources)
                                }

                                // ListAdapter runs the CommitCallback once the new list is
                                // committed, passing whether the album changed.
                                galleryAdapter
                                    .submitList(items, CommitCallback(changed, fragment, 8))

                                galleryRecyclerView.isVisible = true
                                galleryEmptyView.isVisible = false
                            }
                        }
                    }
                }
            }

            1 -> with(fragment) {
                val item = resource as GalleryResource
                // -1 adds the pick after the others.
                pagerCallback?.updateSelection(item, -1)
            }

            else -> with(fragment) {
                val selectedResource: GalleryResource = resource as GalleryResource

                val model = viewModel
                var isAvailable = true

                // In TEMPLATE mode, a video counts as available only if its entry with the same
                // sourceUri in the current Content says so. If there is no Content or no match, it
                // stays available. A video whose listed entry is unavailable is dropped with no
                // selection change.
                if (selectedResource is VideoGalleryResource) {

                    if (model.mode == GalleryMode.TEMPLATE) {
                        ((model.galleryResult.value as? Content)?.items ?: emptyList())
                            .firstOrNull { item ->
                                item.sourceUri == selectedResource.sourceUri
                            }
                            ?.also { item ->
                                isAvailable = item.available
                            }
                    }
                }

                if (isAvailable)
                    // The result of checkResource goes to a new kind 1 handler, which calls
                    // updateSelection with -1.
                    checkResource(selectedResource) { GalleryResultHandler(this, 1).invoke(it) }
            }
        }

        return Unit
    }
}
