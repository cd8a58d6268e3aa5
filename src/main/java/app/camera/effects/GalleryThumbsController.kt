/*
 * Keeps the gallery thumbnail list with one checked entry marking the chosen background.
 * loadPreviews fills the list: it reads media from the loader's cache or a media store query,
 * keeps the file statuses already known by URI, and puts the default item and any added URIs
 * first. Every change goes through publishItems, which sets each checked flag again from the
 * current selection. The suspend methods hold one mutex and run on the given dispatcher.
 */
package app.camera.effects

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.camera.ui.BackgroundResourceCallback
import app.editor2.CheckableSimpleGalleryResource
import app.gallery.DefaultGalleryItem
import app.gallery.ImageResource
import app.gallery.MediaItem
import app.gallery.SimpleMediaDataProvider
import app.gallery.VideoResource
import app.media3.FileStatus
import app.media3.MediaContentLoader
import app.media3.createMediaItem
import app.media3.mapCursorToList
import app.media7.MediaType
import media.ImageHeaderUtils
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "CheckableGalleryThumbs"

/** Writes a debug line and forwards it to the remote logger when one is configured. */
private fun String.d(tag: String) {
    Log.d(tag, this)
    if (LogConfig.instance != null) {
        SdkLog.log(tag, this)
    }
}

class GalleryThumbsController(
    private val simpleMediaDataProvider: SimpleMediaDataProvider,
    private val dispatcher: CoroutineDispatcher,
) {
    private val itemsLiveData: MutableLiveData<List<CheckableSimpleGalleryResource>> = MutableLiveData()
    private val mutex = Mutex()
    // The last list handed to postValue, readable before the main thread applies it.
    @Volatile
    private var publishedItems: List<CheckableSimpleGalleryResource>? = null
    /**
     * Stays null until the first loadPreviews. publishItems compares it by URI, while
     * toggleSelection compares it by equality.
     */
    private var selectedItem: MediaItem? = null
    /** The thumb chosen as the background, if any. */
    val selectedMedia: MediaItem? get() = selectedItem
    val thumbs: androidx.lifecycle.LiveData<List<CheckableSimpleGalleryResource>> get() = itemsLiveData
    internal val defaultSelection = lazy(LazyThreadSafetyMode.NONE) { DefaultGalleryItem() }

    fun getItems(): List<CheckableSimpleGalleryResource> {
        // The field comes first because postValue reaches the LiveData value only later, on the
        // main thread. Without anything published yet, the result is an empty list.
        return publishedItems ?: itemsLiveData.value ?: emptyList()
    }
    // The thumbs under the names the view model's jobs use.
    fun getThumbs(): List<CheckableSimpleGalleryResource> = getItems()

    fun setThumbs(list: List<CheckableSimpleGalleryResource>) = publishItems(list)

    /** A checked gallery resource: the thumb of the same media takes the status its file check found. */
    fun update(item: capture.GalleryItem) {
        val resource = item.resource
        setThumbs(getThumbs().map {
            val data = it.data
            // Thumbs with another URI stay unchanged, and so do matching thumbs that are neither
            // images nor videos.
            if (data.uri() != resource.sourceUri) it
            else when (data) {
                is ImageResource -> it.copy(data = data.copy(status = resource.validationResult))
                is VideoResource -> it.copy(data = data.copy(status = resource.validationResult))
                else -> it
            }
        })
    }

    /**
     * Callers' checked flags are dropped: each is recomputed against selectedItem. The field is
     * written before postValue so the next getItems sees this list at once.
     */
    fun publishItems(list: List<CheckableSimpleGalleryResource>) {
        val mapped = list.map {
            it.copy(checked = it.data.uri() == selectedItem?.uri())
        }
        publishedItems = mapped
        itemsLiveData.postValue(mapped)
    }

    suspend fun loadPreviews(mediaTypes: List<MediaType>, addUris: List<Uri>) = mutex.withLock {
        withContext(dispatcher) {
            val oldItems = getItems()
            // Keyed by URI, so earlier file-check results carry over to the reloaded items. With
            // duplicate URIs, the last one wins.
            val sourceStatusMap = oldItems.associate { it.data.uri() to it.data.status() }

            // The loader caches its media list per set of media types
            val loader = simpleMediaDataProvider as MediaContentLoader
            // List equality depends on order, so the same types in a different order still clear
            // the cache and cause a new query.
            if (loader.cachedMediaTypes != mediaTypes) {
                loader.invalidate()
                loader.cachedMedia = null
            }
            var media = loader.cachedMedia
            if (media == null) {
                val selection = loader.buildSelectionQuery(mediaTypes)
                val cursor = loader.context.contentResolver.query(
                    MediaContentLoader.FILES_URI,
                    MediaContentLoader.VIDEO_PROJECTION,
                    selection,
                    null,
                    "date_added DESC",
                )
                val loaded = cursor.mapCursorToList { row -> createMediaItem(row) }
                cursor?.close()
                // A null URI gives null, which is not true, so that item is dropped along with any
                // URI that fails isValidUri.
                media = loaded.filterTo(ArrayList()) { it.uri()?.let(ImageHeaderUtils::isValidUri) == true }
                loader.cachedMedia = media
                loader.cachedMediaTypes = mediaTypes
            }

            val newItems = media
                .map {
                    // A URI with no earlier entry gets a null status.
                    when (it) {
                        is ImageResource -> it.copy(status = sourceStatusMap[it.uri])
                        is VideoResource -> it.copy(status = sourceStatusMap[it.uri])
                        else -> it
                    }
                }
            if (selectedItem == null) {
                selectedItem = defaultSelection.value
            }
            // The final order is the default item, then the added URIs as valid images, then the
            // query results. For example, 2 added URIs and 10 results give 13 entries.
            val items = addUris
                .map { ImageResource(it, "", "", FileStatus.VALID_FILE) } +
                    newItems
            val all = listOf<MediaItem>(defaultSelection.value) + items
            "Prepared all = [${all.size}], selected = $selectedItem".d(TAG)

            publishItems(
                all.map {
                    CheckableSimpleGalleryResource(
                        data = it,
                        checked = it.uri() == selectedItem?.uri(),
                    )
                }
            )
        }
    }
    suspend fun addItem(resource: MediaItem) = mutex.withLock {
        "add = $resource".d(TAG)
        withContext(dispatcher) {
            // Added with checked false, but publishItems sets the flag again, so it is checked if
            // its URI matches the selection.
            publishItems(getItems() + CheckableSimpleGalleryResource(data = resource, checked = false))
        }
    }

    /**
     * Takes no mutex and publishes on the caller's thread.
     */
    fun resetSelection() {
        "resetSelection".d(TAG)
        selectedItem = defaultSelection.value
        publishItems(getItems())
    }

    suspend fun toggleSelection(
        resource: MediaItem,
        allowCanceling: Boolean,
        onChanged: BackgroundResourceCallback,
    ) {
        mutex.withLock {
            withContext(dispatcher) {
                // Choosing the selected item again either falls back to a new default item or,
                // when canceling is not allowed, returns without calling back or publishing.
                val newSelectedItem = if (selectedItem == resource) {
                    if (allowCanceling) {
                        DefaultGalleryItem()
                    } else {
                        "toggleSelection: the same item".d(TAG)
                        return@withContext
                    }
                } else {
                    resource
                }
                // The callback runs while the mutex is held and before selectedItem changes.
                onChanged(newSelectedItem)
                selectedItem = newSelectedItem
                "toggleSelection = $newSelectedItem, resource = $resource".d(TAG)
                publishItems(getItems())
            }
        }
    }

}

/** The loader's cached media list, as this controller names it. */
private var MediaContentLoader.cachedMedia: ArrayList<MediaItem>?
    get() = items
    set(value) {
        // Setting null makes the next loadPreviews query the media store again.
        items = value
    }
