package gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media3.MediaValidationWrapper
import app.media4.MediaRepository
import app.media7.MediaType
import gallery.resources.Album
import gallery.resources.ImageGalleryResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel(
    private val galleryMediaLoader: MediaRepository,
    val imageValidator: ImageValidator,
    private val mediaDataGalleryValidationWrapper: MediaValidationWrapper,
    app: Application,
) : AndroidViewModel(app) {

    private val _items = MutableLiveData<List<Album>>()
    val items: LiveData<List<Album>> = _items
    private val _result = MutableLiveData<GalleryContent>()
    val result: LiveData<GalleryContent> = _result
    private val _selection = MutableLiveData<List<ImageGalleryResource>>(emptyList())
    val selection: LiveData<List<ImageGalleryResource>> = _selection

    private var selected: ArrayList<ImageGalleryResource> = ArrayList()
    private val MAX_IMAGES: Int = 16
    private var folder: Album? = null
    private lateinit var mediaTypes: List<MediaType>
    private var importJob: Job? = null
    private var galleryJob: Job? = null
    private val pendingSends: ArrayList<ImageGalleryResource> = ArrayList()

    // The photo gallery: its albums, the photos loaded last and all photos met so far, the album
    // whose photos are shown, and what the photo grid shows.
    val albums: MutableList<Album> = ArrayList()
    val albumsLiveData = MutableLiveData<List<Album>>()
    var loadedPictures: List<ImageGalleryResource> = emptyList()
    var pictures: ArrayList<ImageGalleryResource> = ArrayList()
    var selectedAlbum: Album? = null
    val titleLiveData = MutableLiveData<String>()
    val contentLiveData = MutableLiveData<GalleryState>()

    /** The device's photos, as the media store lists them. */
    fun loadPictures(): List<ImageGalleryResource> =
        galleryMediaLoader.getMedia(listOf(MediaType.Image)).filterIsInstance<ImageGalleryResource>()

    /** The device's photo albums, the one of all photos first under [parentAlbumTitle]. */
    fun loadAlbums(parentAlbumTitle: String): List<Album> =
        galleryMediaLoader.getAlbums(parentAlbumTitle, listOf(MediaType.Image))

    /** Replaces the selected photos; null clears the selection. */
    fun updateSelection(selected: List<ImageGalleryResource>?) {
        _selection.postValue(selected.orEmpty())
    }

    /** Validates each image, replaces it in [selected] and publishes it in [result]. */
    suspend fun revalidateItems(images: List<ImageGalleryResource>) {
        images.forEach { item ->
            val outcome = imageValidator.validate(item.sourceUri)
            val validated = ImageGalleryResource.withValidationResult(item, outcome)
            // Items are matched by sourceUri. A validated item missing from selected is still
            // published through updateSelection.
            val idx = selected.indexOfFirst { it.sourceUri == validated.sourceUri }
            if (idx >= 0) selected[idx] = validated
            // LiveData.value may only be set on the main thread, so each update switches to
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                updateSelection(validated)
            }
        }
    }
    suspend fun loadTypes(type: String){
        val types = MediaType.values().toList()
        // Albums are sorted by item count, largest first.
        val albumModel = galleryMediaLoader.getAlbums(type, types).sortedByDescending { it.itemsCount }
        withContext(Dispatchers.Main) {
            _items.value = albumModel
        }
    }

    private fun updateSelection(image: ImageGalleryResource) {
        // Only entries already in picturesList with a matching sourceUri are replaced, so an unset
        // result stays empty. isAlbumChanged is always reset to false.
        val currentList = (_result.value as? GalleryContent)?.picturesList.orEmpty()
        val updated = currentList.map { if (it.sourceUri == image.sourceUri) image else it }
        _result.value = GalleryContent(
            picturesList = ArrayList(updated),
            isAlbumChanged = false
        )
    }
    fun loadMediaRange(range: IntRange?) {
        // The previous pass is cancelled, along with its child launch, so only the latest request
        // keeps validating.
        galleryJob?.cancel()
        val job = viewModelScope.launch(Dispatchers.Default) {
            val all = (_result.value as? GalleryContent)?.picturesList ?: emptyList()
            // The range is used only when range.last is inside the list. Otherwise up to
            // MAX_IMAGES (16) unvalidated items are taken from the start. For example, range 0..9
            // over 5 items falls back.
            val toValidate: List<ImageGalleryResource> = if (range != null && all.size > range.last) {
                all.slice(range).filter { it.validationResult == null }
            } else {
                all.asSequence()
                    .filter { it.validationResult == null }
                    .take(MAX_IMAGES)
                    .toList()
            }
            if (toValidate.isEmpty()) return@launch

            launch { revalidateItems(toValidate) }
        }
        galleryJob = job
        if (range != null) {
            job.invokeOnCompletion { }
        }

    }
}
