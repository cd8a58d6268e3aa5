/*
 * Loads the device's media of one type, narrows it to an album and, for templates, to videos long
 * enough for the next slot, then posts the result as Content or Error.Invalid in galleryResult.
 * queryMedia must run first: it sets mode, maxSelection, the full resources list and currentAlbum,
 * then starts validation. Validation runs on the io dispatcher, replaces each resource with its
 * validated copy in resources, and swaps that copy into the posted content on the main thread.
 * Clicks and preview results reach the pager through the two shared flows, selectRequest and
 * previewRequest.
 */
package gallery2

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import util.AnimatorFactory
import app.effects.media.GalleryMode
import app.media7.MediaType
import app.effects.media.VibrationManager
import app.gallery.host.BaseViewModel
import app.hardware.DispatcherHolder
import app.media3.MediaValidator
import app.media4.MediaQueryProvider
import app.media3.MetadataHandle
import androidx.exifinterface.media.ExifInterface
import gallery.preview.PreviewClipSource
import gallery.preview.PreviewResult
import gallery.resources.Album
import gallery.resources.ResourceLoader
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.ranges.IntRange

class GalleryViewModel2(
    private val context: Context,
    private val galleryMediaLoader: MediaQueryProvider,
    private val galleryDispatcher: CoroutineDispatcher,
    private val imageValidator: MediaValidator,
    private val videoValidator: MediaValidator,
    internal val vibrationManager: VibrationManager,
    private val previewHandler: PreviewClipSource,
    private val galleryConfig: ResourceLoader,
) : BaseViewModel() {
    /**
     * Set by filterResources; the LiveData value setter requires the main thread, so callers of
     * queryMedia must run there.
     */
    internal val mutableResult = MutableLiveData<GalleryResult>()
    val galleryResult: LiveData<GalleryResult> = mutableResult
    internal var loadJob: Job? = null
    /**
     * Count of template slots from the last query, 0 without a template; updateResourceStates
     * compares the number of selected items against it.
     */
    private var maxSelection = 0
    private var validationJob: Job? = null
    internal var pageSize = 16

    /**
     * The whole unfiltered result of the last query; refreshResources replaces entries in it by
     * matching sourceUri.
     */
    private var resources = ArrayList<GalleryResource>()
    internal var tempResources = ArrayList<GalleryResource>()

    private var currentAlbum: Album? = null
    internal var mode: GalleryMode? = null
    private var resourceList: List<GalleryResource>? = null

    /** How many template slots the page fills (0 without a template). */
    var templateSlotsCount = 0

    /** Whether the pager's picks fill every template slot of the page. */
    inner class SelectionState {
        var selectedCount = 0
        /**
         * The range check needs at least one slot, so without a template this is never true; with
         * 3 slots it becomes true once selectedCount reaches 3.
         */
        val isCompleted get() = templateSlotsCount in 1..selectedCount
    }

    val selectionState = SelectionState()

    /** A resource to select or unselect in the pager, set by a click or a preview's result. */
    internal val selectRequest = MutableSharedFlow<GalleryResource>(extraBufferCapacity = 1)

    /** A resource to preview, with the size it shows at. */
    internal val previewRequest = MutableSharedFlow<Pair<GalleryResource, Size>>(extraBufferCapacity = 1)

    fun onResourceClick(resource: GalleryResource) {
        // With one extra buffer slot, tryEmit never suspends, but a value emitted with no
        // collector, or while the slot is still full, is dropped.
        selectRequest.tryEmit(resource)
    }

    /** The size comes from the media itself, else from the stored one. */
    fun onResourcePreview(resource: GalleryResource) {
        // Null for other resource types or when the media can't be read; the stored width and
        // height are used then.
        val size = when (resource) {
            is VideoGalleryResource -> getVideoSize(resource)
            is ImageGalleryResource -> getImageSize(resource)
            else -> null
        }
        previewRequest.tryEmit(resource to (size ?: Size(resource.width, resource.height)))
    }

    /** A preview that changed the selection selects or unselects its resource in the shown content. */
    fun onPreviewResult(result: Bundle) {
        // A bundle without the key is ignored, and a preview that did not change the selection
        // sends nothing.
        val previewResult = result.getParcelable<PreviewResult>("KEY_PREVIEW_RESULT") ?: return
        if (!previewResult.selectionChanged) return
        (mutableResult.value as? Content)?.items?.firstOrNull { it.sourceUri == previewResult.uri }?.let(::onResourceClick)
    }

    /**
     * Reads the device's media of [mediaType] off the main thread, shows those of [album] (the
     * next template slot's duration bounds the videos that can be picked) and validates them.
     */
    internal suspend fun queryMedia(
        album: Album,
        mode: GalleryMode,
        templateDurations: List<Long>?,
        selectedMedias: ArrayList<SelectedResource>,
        mediaType: MediaType,
    ) {
        this.mode = mode
        maxSelection = templateDurations?.size ?: 0
        // Loading runs on galleryDispatcher; the copy into an ArrayList lets refreshResources
        // replace entries later.
        resources = ArrayList(withContext(galleryDispatcher) { galleryMediaLoader.getMedia(listOf(mediaType)) })
        // The duration of the slot the next pick fills. With durations [3000, 5000] and one
        // selected item this is 5000; once every slot is filled, getOrNull returns null and the 0
        // turns off duration checks.
        val maxItemDuration = templateDurations?.getOrNull(selectedMedias.size) ?: 0L
        filterResources(album, maxItemDuration, selectedMedias.map { it.resource.sourceUri })
        // Assigned after filtering, so the flag in the posted Content compares the new album with
        // the previous one.
        currentAlbum = album
        validateResources(null)
    }

    internal suspend fun refreshResources(items: List<GalleryResource>) {
        items.forEach {
            // An unknown type throws, which ends the loop and leaves the remaining items
            // unvalidated.
            val newItem = when (it) {
                is VideoGalleryResource -> VideoGalleryResource.withChanges(
                    it, validationResult = videoValidator.validate(it.sourceUri)
                )

                is ImageGalleryResource -> ImageGalleryResource.withValidationResult(
                    it, validationResult = imageValidator.validate(it.sourceUri)
                )

                else -> error("unknown gallery resource type")
            }
            // replace the stored resource with its validated copy
            val index = resources.indexOfFirst { item ->
                item.sourceUri == newItem.sourceUri
            }
            // The index is -1 when the URI is no longer in resources, for example after a newer
            // query replaced the list; the copy is still offered to the posted content.
            if (index >= 0) {
                resources[index] = newItem
            }
            // Each item is handed to the main thread on its own, so the shown content updates one
            // item at a time; withContext is also where cancellation of the validation job takes
            // effect.
            withContext(Dispatchers.Main) {
                onResourceValidated(newItem)
            }
        }
    }

    private fun updateResourceStates(
        resources: List<GalleryResource>,
        selectedItems: List<Uri>,
        maxItemDuration: Long
    ): List<GalleryResource> {

        // When every slot is filled, every video becomes unavailable and only the already chosen
        // ones are flagged as selected.
        if (selectedItems.size == maxSelection) {
            val selectedUriSet = selectedItems.toSet()

            return resources.map { item ->
                if (item is VideoGalleryResource) {
                    VideoGalleryResource.withChanges(
                        item, isAvailable = false,
                        isSelected = item.sourceUri in selectedUriSet
                    )
                } else {
                    item
                }
            }
        } else {
            // Otherwise a video stays available only if it is at least as long as the next slot:
            // with a 5000 ms slot, a 4000 ms video is unavailable. Images pass through unchanged.
            return resources.map { item ->
                if (item is VideoGalleryResource) {
                    VideoGalleryResource.withChanges(
                        item, isAvailable = (item.durationMs >= maxItemDuration)
                    )
                } else {
                    item
                }
            }
        }
    }

    /**
     * A parent album takes every resource. Any other album keeps the items whose album equals its
     * title, and recomputes states only in TEMPLATE mode. An empty result posts Error.Invalid.
     * The flag is true when album differs from currentAlbum, which is not updated here.
     */
    private fun filterResources(album: Album, maxItemDuration: Long, selectedItems: List<Uri>) {
        val filteredResources = ArrayList<GalleryResource>()

        if (album.isParent) {
            // In a parent album the states are recomputed whenever a duration is set, whatever the
            // mode.
            if (maxItemDuration <= 0) {
                filteredResources.addAll(resources)
            } else {
                filteredResources.addAll(
                    updateResourceStates(
                        resources = resources,
                        selectedItems = selectedItems,
                        maxItemDuration = maxItemDuration
                    )
                )
            }
        } else {
            val newItems = ArrayList<GalleryResource>()
            resources.forEach { item ->
                if (item.album == album.title) {
                    newItems.add(item)
                }
            }

            val resultItems =
                if ((mode == GalleryMode.TEMPLATE) && (maxItemDuration > 0)) {
                    updateResourceStates(newItems, selectedItems, maxItemDuration)
                } else {
                    newItems
                }

            filteredResources.addAll(resultItems)
        }

        if (filteredResources.isEmpty()) {
            mutableResult.value = Error.Invalid
        } else {
            mutableResult.value = Content(currentAlbum != album, filteredResources)
        }
    }

    internal fun getImageSize(item: ImageGalleryResource): Size? {
        return AnimatorFactory.openFileDescriptor(
            context = context,
            uri = item.sourceUri
        )?.use {
            // With inJustDecodeBounds set, decoding fills outWidth and outHeight without
            // allocating a bitmap; they stay -1 when the file can't be decoded.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)

            if (options.outHeight == -1 || options.outWidth == -1) {
                return null
            }

            // EXIF data is read through a separate descriptor; a null descriptor leaves rotation
            // null, which takes the unrotated branch.
            val rotation = AnimatorFactory.openFileDescriptor(
                context = context,
                uri = item.sourceUri
            )?.use {
                ExifInterface(it.fileDescriptor).rotationDegrees
            }

            when (rotation) {
                // A 4000x3000 image with 90 degrees of rotation is reported as 3000x4000, the size
                // it shows at.
                90, 270 -> Size(options.outHeight, options.outWidth)
                else -> Size(options.outWidth, options.outHeight)
            }
        }
    }

    internal fun getVideoSize(item: VideoGalleryResource): Size? {
        // A failure to open the metadata becomes null, so the method falls through to return null.
        kotlin.runCatching {
            MetadataHandle.open(context, item.sourceUri)
        }.getOrNull()?.use {
            val rotation = it.getRotation()

            // a zero dimension from the metadata falls back to the stored one
            val width = it.getWidth().takeIf { value -> value != 0 } ?: item.width

            val height = it.getHeight().takeIf { value -> value != 0 } ?: item.height

            // Returning from inside use still closes the handle.
            return when (rotation) {
                90, 270 -> Size(height, width)
                else -> Size(width, height)
            }
        }

        return null
    }

    /** Swaps the validated copy into the posted content, in place (the album is unchanged). */
    private suspend fun CoroutineScope.onResourceValidated(item: GalleryResource) = updateItemInContent(this@GalleryViewModel2, item)

    internal fun validateResources(rangeToValidate: IntRange?) {
        // Cancelling the previous job keeps a single validation pass running at a time.
        validationJob?.cancel()
        validationJob = viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            if (rangeToValidate == null) {
                val resourcesToValidate: List<GalleryResource> = resources
                refreshResources(resourcesToValidate)
            } else {
                kotlin.runCatching {
                    // The range is inclusive, hence last + 1: 0..15 takes items 0 to 15. A range
                    // outside the list yields an empty list instead of an exception.
                    resources.subList(rangeToValidate.first, rangeToValidate.last + 1)
                }.getOrElse {
                    emptyList()
                }.let {
                    val resourcesToValidate: List<GalleryResource> = it
                    refreshResources(resourcesToValidate)
                }
            }
        }

        // A range pass validates the visible items first, and a full pass over every resource then
        // follows. A newer call cancels this job and replaces validationJob, so the older chain's
        // full pass is skipped.
        if (rangeToValidate != null) {
            // The full pass follows only when the job ends without being cancelled.
            validationJob?.invokeOnCompletion { cause ->
                if (cause == null) validateResources(null)
            }
        }
    }
}
