/*
 * Runs one of two deferred actions chosen by kind, casting the four untyped slots to what that
 * action needs. Kind 0 starts a voice recording on the helper with a scope, a live data and an
 * undo/redo action. Any other kind opens a full-screen preview for a gallery item. It reads the
 * item's on-screen spot, checks whether the item is in the host's selection, and gets the
 * resource's size. It packs these into preview arguments and hands a new preview fragment to the
 * activity's fragment manager.
 */
package app.captions2

import android.graphics.Rect
import android.util.Size
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.effects.media.GalleryMode
import app.gallery.host.GalleryContainerFragment
import gallery2.GalleryFragment
import gallery.preview.PreviewArgs
import gallery.preview.PreviewFragment
import app.videoeditor.UndoRedoAction
import com.google.android.gms.internal.measurement.Z1_2
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import kotlinx.coroutines.CoroutineScope

class DispatchLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            // The casts throw ClassCastException if the slots were filled for the other kind, so
            // the constructor's argument order must match kind.
            0 -> (first as VoiceRecorderHelper).startRecording(
                second as CoroutineScope,
                third as LiveData<*>,
                fourth as UndoRedoAction
            )
            else -> {
                val view = first as View
                val fragment = second as GalleryFragment
                val item = third as GalleryResource
                val resource = fourth as GalleryResource
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val galleryHost = fragment.galleryHost
                val isSelected = if (galleryHost != null) {
                    (galleryHost as GalleryContainerFragment).selectionViewModel.selectedItems.contains(item)
                } else {
                    false
                }
                val requestKey = "PREVIEW_REQUEST_" + fragment.params.requestKey
                // The selection mark is never shown in template mode, even for a selected item;
                // without a gallery host nothing counts as selected.
                val showSelection = isSelected && fragment.params.mode != GalleryMode.TEMPLATE
                val sourceUri = resource.sourceUri
                val viewModel = fragment.viewModel
                val isVideo = resource is VideoGalleryResource
                // Only video and image resources have a size lookup. runCatching turns a lookup
                // that throws into a failure, so both that case and any other resource type end at
                // the fallback below.
                val sizeResult = if (isVideo) {
                    runCatching { viewModel.getVideoSize(resource as VideoGalleryResource) }
                } else if (resource is ImageGalleryResource) {
                    runCatching { viewModel.getImageSize(resource) }
                } else {
                    null
                }
                // Fall back to the resource's own dimensions when the size lookup failed
                val size = sizeResult?.getOrNull() ?: Size(resource.width, resource.height)
                val rect = Rect(location[0], location[1], view.width, view.height)
                val args = PreviewArgs(requestKey, showSelection, sourceUri, size, isVideo, rect)
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                val previewFragment = PreviewFragment()
                previewFragment.arguments = bundleOf("EXTRA_PREVIEW_ARGS" to args)
                Z1_2.b(fragmentManager, previewFragment, "PreviewFragment", 2131363137, true)
            }
        }
    }
}
