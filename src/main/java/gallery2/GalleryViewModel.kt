/*
 * Holds the state of a media picker: the albums read from the device, the album on show, and the
 * ordered list of picked items that the UI observes through LiveData. Albums are read on the IO
 * dispatcher and then passed to updateState, which in template mode seeds the picks with one empty
 * placeholder per template slot. Picks change through updateSelection and clearSelections, and
 * each change republishes the list with ordinals counted from 1. init has to run before albums are
 * loaded, because it sets the media types, the pick limit and the template slots.
 */
package gallery2

import adjust.EditorConfigHolder
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.ScreenOpenEvent
import app.media7.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.effects.media.GalleryMode
import app.gallery.host.BaseViewModel
import app.license.Platform
import app.media3.MediaValidationWrapper
import app.media4.MediaQueryProvider
import app.util4.SdkLog
import app.utils.LogConfig
import autocut.AutoCutConfig
import gallery.preview.PreviewClipSource
import gallery.resources.Album
import gallery.resources.GalleryResource
import gallery.resources.VideoGalleryResource

class GalleryViewModel(
    val galleryMediaLoader: MediaQueryProvider,
    val previewHandler: PreviewClipSource,
    val mediaValidationWrapper: MediaValidationWrapper,
    val featureDurationConfigProvider: EditorConfigHolder,
    val prireNix: AutoCutConfig,
) : BaseViewModel() {
    private val pagerItems = MutableLiveData<List<FragmentPage?>>(listOf())
    private val selectedItem = MutableLiveData<Album?>()
    /**
     * Same LiveData object as selectedItem, so writes through either name reach both.
     */
    val selectedItemView: MutableLiveData<Album?> = selectedItem

    private val cache = LinkedHashMap<Any, Any>()
    /**
     * Picks in order; template slots that are not yet filled hold placeholder entries here.
     */
    val mediaItems = ArrayList<GalleryResource>()
    val selectedItemsData = MutableLiveData<List<SelectedResource>>()
    val pageRequest = MutableLiveData<Int>()
    val focusRequest = MutableLiveData<AnimatorInterpolators>()

    /**
     * Placeholders are skipped, so only real picks give URIs.
     */
    fun collectSourceUris(): List<Uri> {
        return mediaItems
            .filter { !it.isEmptyPlaceholder() }
            .map { it.sourceUri }
    }

    /**
     * Each call builds a new list that numbers the picks from 1.
     */
    fun selectedMediaList(): ArrayList<SelectedResource> = mediaItems.wrapWithIndex()

    fun notifySelectedItems() {
        selectedItemsData.value = mediaItems.wrapWithIndex()
    }

    /**
     * No limit until init sets one, and only additions in updateSelection check it.
     */
    var maxCount = Int.MAX_VALUE

    val templatePlaceholderIds = ArrayList<Long>()

    var mode: GalleryMode = GalleryMode.NORMAL

    val selection = ArrayList<Album>()

    fun requestFocus(pos: Int, selectionPassed: Boolean) {
        // An unfilled template slot wins; otherwise the last pick is used when the selection went
        // through, else the first, and -1 when nothing is picked.
        val firstPlaceholder = mediaItems.firstOrNull { it.isEmptyPlaceholder() }
        val position = when {
            firstPlaceholder != null -> {
                firstPlaceholder.durationMs
            }

            selectionPassed -> {
                mediaItems.lastOrNull()?.durationMs ?: -1L
            }

            else -> {
                mediaItems.firstOrNull()?.durationMs ?: -1L
            }
        }

        // postValue lets this be called from any thread.
        focusRequest.postValue(AnimatorInterpolators(position, pos))
    }

    /**
     * Built when the object is created, while mode is still NORMAL, so it holds AI_CLIPPING and
     * NORMAL even after init changes mode.
     */
    val supportedModes = listOf(GalleryMode.AI_CLIPPING, mode)

    /**
     * True only when the mode is listed, the license allows AI clipping and prireNix is
     * configured; each refusal is logged with its reason.
     */
    fun isPrireNixAvailable(): Boolean {
        if (mode in supportedModes) {
            if (!Platform.license().supportsAutoCut) {
                Log.d(
                    "GalleryPrireNix",
                    "AI Clipping is not supported: missing in the license!"
                )
                // The SDK log gets the reason only when a logger is configured.
                if (LogConfig.logger != null) {
                    SdkLog.log("GalleryPrireNix", "AI Clipping is not supported: missing in the license!")
                }
            } else {
                if (prireNix.isConfigured) {
                    return true
                }
                Log.w(
                    "GalleryPrireNix",
                    "AI Clipping is not supported: configurations are not set. Please specify music provider",
                    null
                )
                if (LogConfig.logger != null) {
                    SdkLog.log(
                        "GalleryPrireNix",
                        "AI Clipping is not supported: configurations are not set. Please specify music provider"
                    )
                }
            }
        }
        return false
    }

    /** The pager's limits on what is picked: the longest total and what one photo counts for. */
    class DurationLimits(val maxDurationMs: Long, val photoDurationMs: Long)

    class DurationValidator(val limits: DurationLimits)

    /** Whether a pick is being handed on, during which taps are ignored. */
    class ProcessingState(var inProgress: Boolean = false)

    /**
     * The limits are read once from the editor config, when the view model is built.
     */
    val durationValidator = DurationValidator(
        DurationLimits(
            featureDurationConfigProvider.editorConfig.maxTotalVideoDurationMs,
            featureDurationConfigProvider.editorConfig.slideShowSourceVideoDurationMs
        )
    )
    val processingState = ProcessingState()
    val galleryAlbums = MutableLiveData<List<Album>>()
    val messages = MutableLiveData<String>()
    val resultEvent = MutableLiveData<Any?>()
    val selectedItems: List<GalleryResource> get() = mediaItems
    private val savedItems = ArrayList<GalleryResource>()
    private var mediaTypes = listOf(MediaType.All)
    var screenInfo: ScreenOpenEvent? = null
        private set

    fun init(args: GalleryArgs2) {
        mode = args.mode
        maxCount = args.maxCount
        // When neither pickVideo nor pickPhoto is set, the list is empty.
        mediaTypes = listOfNotNull(MediaType.Video.takeIf { args.pickVideo }, MediaType.Image.takeIf { args.pickPhoto })
        templatePlaceholderIds.clear()
        // Slot ids are replaced rather than merged, so a second init drops the previous template.
        args.templateDurations?.let { templatePlaceholderIds.addAll(it) }
    }

    fun attachScreen(info: ScreenOpenEvent?) {
        screenInfo = info
        // The gallery's open is reported, as the other screens' are.
        applyEffect(info)
    }

    /** Reads the device's albums off the main thread, then shows the first one unless one is shown. */
    fun prepareMediaData(parentAlbumTitle: String) {
        viewModelScope.launch {
            val albums = withContext(Dispatchers.IO) { galleryMediaLoader.getAlbums(parentAlbumTitle, mediaTypes) }
            // Skipped for an empty result because updateState takes the first album when none is
            // shown, which throws on an empty list.
            if (albums.isNotEmpty()) updateState(albums)
            galleryAlbums.value = albums
        }
    }

    fun prepareAlbums() {
        // The copy keeps later changes to selection out of the published list.
        galleryAlbums.value = selection.toList()
    }

    fun loadContent(album: Album) {
        selectedItemView.value = album
    }

    /**
     * Picks [item] or, when it is picked already, drops it; no more than maxCount stay picked. A
     * template's pick fills its first empty slot, and a dropped pick leaves its slot empty again.
     */
    fun updateSelection(item: GalleryResource, selectionIndex: Int) {
        val picked = mediaItems.indexOf(item)
        val slot = if (picked >= 0) picked else mediaItems.indexOfFirst { it.isEmptyPlaceholder() }
        // In template mode a slot toggles in place: a new pick fills the first empty slot, and
        // dropping a pick puts a fresh placeholder with that slot's id back, so the other picks
        // never shift.
        if (slot in templatePlaceholderIds.indices && mode == GalleryMode.TEMPLATE) {
            mediaItems[slot] = if (picked >= 0) createTemplatePlaceholder(templatePlaceholderIds[slot], slot) else item
        } else if (!mediaItems.remove(item)) {
            if (mediaItems.size >= maxCount) return
            // A negative index appends, and other indexes are clamped, so index 10 with three
            // picks inserts at position 3.
            mediaItems.add(if (selectionIndex < 0) mediaItems.size else selectionIndex.coerceIn(0, mediaItems.size), item)
        }
        notifySelectedItems()
    }

    /** Drops [items] from the picks, or all of them when null. */
    fun clearSelections(items: List<GalleryResource>?) {
        // Passing a set makes each membership test in removeAll constant-time.
        if (items == null) mediaItems.clear() else mediaItems.removeAll(items.toSet())
        notifySelectedItems()
    }

    fun saveSelectedItems() {
        savedItems.clear()
        savedItems.addAll(mediaItems)
    }

    fun restoreSelectedItems() {
        // An empty snapshot leaves the current picks in place instead of clearing them.
        if (savedItems.isEmpty()) return
        mediaItems.clear()
        mediaItems.addAll(savedItems)
        notifySelectedItems()
    }

    companion object {
        fun isPlaceholder(item: GalleryResource): Boolean = item.isEmptyPlaceholder()

        internal fun createTemplatePlaceholder(mediaId: Long, index: Int): VideoGalleryResource {
            // The index goes into the URI, so each slot's placeholder has its own URI.
            return VideoGalleryResource(mediaId, Uri.parse("template_placeholder_$index"), "", 0, 0, "",false)
        }

        private fun GalleryResource.isEmptyPlaceholder(): Boolean {
            // A video entry with neither a validation result nor a MIME type counts as an empty
            // slot.
            return this is VideoGalleryResource && validationResult == null && this.mimeType.isNullOrEmpty()
        }

        internal fun ArrayList<GalleryResource>.wrapWithIndex(): ArrayList<SelectedResource> {
            // Adding 1 to the index gives ordinals from 1, so picks [a, b] become (a, 1) and (b,
            // 2).
            return mapIndexedTo(ArrayList(size)) { index, resource -> SelectedResource(resource, index + 1) }
        }
    }
}
