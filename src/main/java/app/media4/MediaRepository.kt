/*
 * Queries the platform media store for images and videos and turns the rows into gallery resources
 * and albums. getMedia and getAlbums build their selection from the requested MediaType list with
 * buildSelectionQuery from the parent loader and sort rows newest first. Rows pass through
 * CursorMapper, which calls back into toImageItem or toVideoItem according to media_type. getMedia
 * keeps its last result together with the types it was built for, and invalidate drops that list
 * before the parent's invalidate runs.
 */
package app.media4

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.media3.MediaContentLoader
import app.media3.MediaValidationWrapper
import app.media3.MetadataHandle
import app.media3.getStringOrEmpty
import app.media3.mapCursorToList
import app.media7.MediaType
import gallery.resources.Album
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import media.ImageHeaderUtils

class MediaRepository(
    context: Context,
    minDurationMs: Long,
    mediaValidationWrapper: MediaValidationWrapper
) : MediaContentLoader(context, minDurationMs, mediaValidationWrapper), MediaQueryProvider {

    private val context2: Context = context
    /**
     * Null until the first getMedia call, and again after invalidate.
     */
    private var cachedItems: ArrayList<GalleryResource>? = null
    /** The media types that [cachedItems] holds. */
    private var cachedTypes: List<MediaType>? = null

    companion object {
        val projectionBasic = arrayOf(
            "_id",
            "date_added",
            "duration",
            "mime_type",
            "height",
            "width",
            "bucket_display_name"
        )

        /**
         * Used by getMedia; it includes orientation and media_type, which toImageItem and
         * CursorMapper read.
         */
        val projectionFull = arrayOf(
            "_id",
            "bucket_display_name",
            "date_added",
            "orientation",
            "media_type",
            "mime_type",
            "duration",
            "title",
            "height",
            "width"
        )

        /**
         * Only the three columns getAlbums reads from each row.
         */
        val projectionAlbum = arrayOf(
            "_id",
            "bucket_display_name",
            "media_type"
        )

        /**
         * Builds an image resource from the current row; the album name falls back to an empty
         * string when the bucket name is missing.
         */
        fun toImageItem(cursor: Cursor): ImageGalleryResource {
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val name = cursor.getStringOrEmpty(cursor.getColumnIndex("bucket_display_name"))
            val mimeType = cursor.getStringOrEmpty(cursor.getColumnIndex("mime_type"))
            val orientation = cursor.getInt(cursor.getColumnIndex("orientation"))

            // Rotated images have their stored dimensions swapped
            val width: Int
            val height: Int
            // For example, a row stored as width 4000 and height 3000 with orientation 90 yields
            // width 3000 and height 4000.
            if (orientation == 90 || orientation == 270) {
                width = cursor.getInt(cursor.getColumnIndex("height"))
                height = cursor.getInt(cursor.getColumnIndex("width"))
            } else {
                width = cursor.getInt(cursor.getColumnIndex("width"))
                height = cursor.getInt(cursor.getColumnIndex("height"))
            }

            val uri = ContentUris.withAppendedId(MediaContentLoader.IMAGE_URI, id)
            return ImageGalleryResource(
                uri,
                name,
                height,
                width,
                mimeType,
                null,
                true,
                true,
                false
            )
        }
    }

    /**
     * Clearing cachedItems is enough to force the next getMedia call to query again, whatever
     * cachedTypes still holds.
     */
    override fun invalidate() {
        this.cachedItems = null
        super.invalidate()
    }

    /**
     * Groups the matching rows by bucket name and puts a parent album first that covers them all.
     */
    override fun getAlbums(parentAlbumTitle: String, mediaTypes: List<MediaType>): ArrayList<Album> {
        val selection = buildSelectionQuery(mediaTypes)
        val cursor = this.context2.contentResolver.query(
            MediaContentLoader.FILES_URI,
            projectionAlbum,
            selection,
            null,
            "date_added DESC"
        )

        // Insertion order is kept and rows arrive newest first, so albums are ordered by their
        // newest item, and each album's first URI, used as its cover, is its newest item.
        val albumsMap = LinkedHashMap<String, MutableList<Uri>>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("_id"))
                val displayNameIndex = cursor.getColumnIndex("bucket_display_name")
                val displayName = if (cursor.isNull(displayNameIndex)) null
                    else cursor.getString(displayNameIndex)
                // Rows without a bucket name share one album titled with an empty string.
                val bucketName = displayName ?: ""

                val mediaTypeValue = cursor.getInt(cursor.getColumnIndex("media_type"))
                // media_type 1 gives an image URI; every other value gives a video URI.
                val itemUri = if (mediaTypeValue == 1) {
                    ContentUris.withAppendedId(MediaContentLoader.IMAGE_URI, id)
                } else {
                    ContentUris.withAppendedId(MediaContentLoader.VIDEO_URI, id)
                }

                val bucketList = albumsMap[bucketName]
                if (bucketList != null) {
                    bucketList.add(itemUri)
                } else {
                    albumsMap[bucketName] = mutableListOf(itemUri)
                }
            }
        }
        // A null cursor yields no bucket albums, but the parent album is still added below.
        if (cursor != null) {
            cursor.close()
        }

        val albums = ArrayList<Album>()
        // first() cannot fail here because each list is created holding one URI.
        for ((title, uris) in albumsMap.entries) {
            albums.add(Album(
                sourceUri = uris.first(),
                title = title,
                itemsCount = uris.size,
                isParent = false,
                validationResult = null
            ))
        }

        // The "all media" album uses the newest video as cover, or the newest image if there is none
        val videoTypes = listOf(MediaType.Video)
        val latestVideo = (
            this.context2.contentResolver.query(
                MediaContentLoader.FILES_URI,
                DATE_PROJECTION,
                buildSelectionQuery(videoTypes),
                null,
                "date_added DESC"
            )
        ).findFirstValidUri()
        // When neither query gives a URI, the parent album's cover is Uri.EMPTY.
        val coverUri = latestVideo ?: run {
            val imageTypes = listOf(MediaType.Image)
            (
                this.context2.contentResolver.query(
                    MediaContentLoader.FILES_URI,
                    DATE_PROJECTION,
                    buildSelectionQuery(imageTypes),
                    null,
                    "date_added DESC"
                )
            ).findFirstValidUri()
        } ?: Uri.EMPTY

        // For example, albums of 3 and 5 items give a parent count of 8; the parent is inserted at
        // index 0 after this sum.
        var totalCount = 0
        for (album in albums) {
            totalCount += album.itemsCount
        }
        albums.add(0, Album(
            sourceUri = coverUri,
            title = parentAlbumTitle,
            itemsCount = totalCount,
            isParent = true,
            validationResult = null
        ))

        return albums
    }

    /**
     * Reads every row under IMAGE_URI, newest first, maps each with toImageItem and keeps only
     * URIs that pass isValidUri; nothing here is cached.
     */
    fun getVideos(): ArrayList<ImageGalleryResource> {
        val cursor = this.context2.contentResolver.query(
            MediaContentLoader.IMAGE_URI,
            MediaContentLoader.IMAGE_DETAIL_PROJECTION,
            null,
            null,
            "date_added DESC"
        )

        val mapped = cursor.mapCursorToList({ itemCursor: Cursor -> toImageItem(itemCursor) })
        if (cursor != null) {
            cursor.close()
        }

        val results = ArrayList<ImageGalleryResource>()
        for (item in mapped) {
            val resource = item as ImageGalleryResource
            if (ImageHeaderUtils.isValidUri(resource.sourceUri)) {
                results.add(resource)
            }
        }
        return results
    }

    /**
     * After the first load the cached list is returned, while the same media types are asked for, until invalidate() clears
     * it.
     */
    override fun getMedia(mediaTypes: List<MediaType>): List<GalleryResource> {
        // The cache is reused only when the list is present and the types are equal as lists, so
        // order matters: a cache built for [Image, Video] is not reused for [Video, Image].
        val filtered = this.cachedItems?.takeIf { cachedTypes == mediaTypes } ?: run {
            val selection = buildSelectionQuery(mediaTypes)
            val cursor = this.context2.contentResolver.query(
                MediaContentLoader.FILES_URI,
                projectionFull,
                selection,
                null,
                "date_added DESC"
            )

            // Mode 0 makes CursorMapper choose the image or video mapping from each row's
            // media_type.
            val mapped = cursor.mapCursorToList(CursorMapper(this, 0))
            if (cursor != null) {
                cursor.close()
            }

            val results = ArrayList<GalleryResource>()
            for (item in mapped) {
                val resource = item as GalleryResource
                // Rows whose URI fails the header check are left out of both the result and the
                // cache.
                if (ImageHeaderUtils.isValidUri(resource.sourceUri)) {
                    results.add(resource)
                }
            }

            // Callers receive the same list object that is stored as the cache.
            this.cachedItems = results
            this.cachedTypes = mediaTypes
            results
        }
        return filtered
    }

    /**
     * Builds a video resource from the current row, reading the duration as text and parsing it,
     * so "12500" gives 12500 ms while an empty or non-numeric value gives 0.
     */
    fun toVideoItem(cursor: Cursor): VideoGalleryResource {
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        val durationStr = cursor.getStringOrEmpty(cursor.getColumnIndex("duration"))
        val duration = durationStr.toLongOrNull()
        val mimeType = cursor.getStringOrEmpty(cursor.getColumnIndex("mime_type"))
        var width = cursor.getInt(cursor.getColumnIndex("width"))
        var height = cursor.getInt(cursor.getColumnIndex("height"))

        val nameIndex = cursor.getColumnIndex("bucket_display_name")
        val nameStr = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
        val name = nameStr ?: ""

        val uri = ContentUris.withAppendedId(MediaContentLoader.VIDEO_URI, id)

        // Read the dimensions from the file itself when the media store has none
        if (width == 0 || height == 0) {
            // A failure to open the file is swallowed, and the store's values, including the zero,
            // are kept.
            val metadataResult = runCatching {
                MetadataHandle.open(this.context2, uri)
            }
            val metadata = if (metadataResult.isFailure) {
                null
            } else {
                metadataResult.getOrNull()
            }

            if (metadata != null) {
                // When metadata opens, both dimensions are replaced even if only one was zero; use
                // closes the handle afterwards.
                metadata.use { handle ->
                    width = handle.getWidth()
                    height = handle.getHeight()
                }
            }
        }

        // containsAudio is set to true for every video, without checking the file.
        return VideoGalleryResource(
            durationMs = duration ?: 0L,
            sourceUri = uri,
            album = name,
            height = height,
            width = width,
            mimeType = mimeType,
            containsAudio = true
        )
    }
}
