/*
 * Builds MediaStore selection strings that keep videos of three MIME types at or above a minimum
 * duration, plus all images, and turns query rows into gallery items. createMediaItem picks a
 * video or image mapper by MIME category, and each mapper builds a content URI and an ID-prefixed
 * name from the row. findFirstValidUri checks rows with the validation wrapper and closes the
 * cursor itself, but mapCursorToList leaves closing to the caller. invalidate clears both items
 * and mediaList.
 */
package app.media3

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.core.database.getStringOrNull
import app.gallery.DefaultGalleryItem
import app.gallery.GalleryItem
import app.gallery.ImageResource
import app.gallery.SimpleMediaDataProvider
import app.gallery.VideoResource
import app.hardware.GarneRex
import app.media7.MediaType

/**
 * minDurationMs feeds the video duration filter, and findFirstValidUri uses
 * mediaValidationWrapper.
 */
open class MediaContentLoader(
    val context: Context,
    private val minDurationMs: Long,
    private val mediaValidationWrapper: MediaValidationWrapper
) : AudioEncoder, ActionCallback, SimpleMediaDataProvider {

    var items: ArrayList<GalleryItem>? = null

    /** The media types that [items] was read for (the camera's background picker). */
    var cachedMediaTypes: List<MediaType>? = null
    var mediaList: List<GalleryItem> = emptyList()

    /**
     * Sets items to null but sets mediaList to an empty list, so the two caches show the cleared
     * state in different ways.
     */
    override fun invalidate() {
        items = null
        mediaList = emptyList()
    }

    /**
     * The video clause comes first, and " OR " is added only when it is there. With only Image the
     * result is the bare media-type test, and an empty collection gives an empty string.
     */
    fun buildSelectionQuery(mediaTypes: Collection<MediaType>): String {
        return buildString {
            var isVideoIncluded = false
            if (mediaTypes.contains(MediaType.Video)) {
                append(buildVideoSelection())
                isVideoIncluded = true
            }
            if (mediaTypes.contains(MediaType.Image)) {
                if (isVideoIncluded) append(" OR ")
                append("$MEDIA_TYPE = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}")
            }
        }
    }

    /**
     * With minDurationMs 3000 this gives ((mime_type='video/mp4' OR mime_type='video/avc' OR
     * mime_type='video/quicktime') AND duration >= 3000). The outer parentheses keep the clause
     * whole when buildSelectionQuery adds the image test after it with OR.
     */
    fun buildVideoSelection(): String {
        return buildString {
            val videoMimeTypeSelection = VIDEO_MIME_TYPES.map { "$MIME_TYPE='$it'" }
            append("((")
            videoMimeTypeSelection.forEachIndexed { index, _ ->
                append(videoMimeTypeSelection[index])
                if (index < videoMimeTypeSelection.size - 1) append(" OR ")
            }
            append(") AND $MP4_DURATION >= $minDurationMs)")
        }
    }

    /**
     * Walks the cursor until a URI passes validation, closes the cursor and returns the last URI checked.
     */
    fun Cursor?.findFirstValidUri(): Uri? {
        // A null or empty cursor returns null. A null validation result counts as not valid, so
        // the loop goes on, and if no row passes, the URI of the final row is returned rather than
        // null.
        var uri: Uri?
        try {
            if (this != null && moveToFirst()) {
                do {
                    val contentUri =
                        ContentUris.withAppendedId(FILES_URI, getLong(getColumnIndex(MediaStore.Video.Media._ID)))
                    uri = contentUri
                } while (mediaValidationWrapper.validate(contentUri) != FileStatus.VALID_FILE && moveToNext())
                return uri
            }
            return null
        } finally {
            // Runs on every exit, including both returns and a throwing validator.
            this?.close()
        }
    }

    companion object {
        val VIDEO_MIME_TYPES = setOf("video/mp4", "video/avc", "video/quicktime")
        val FILES_URI: Uri = MediaStore.Files.getContentUri("external")
        val VIDEO_URI: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val IMAGE_URI: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val DATE_PROJECTION = arrayOf(ID, DATE_ADDED)
        val VIDEO_PROJECTION = arrayOf(ID, DISPLAY_NAME, MIME_TYPE, BUCKET_DISPLAY_NAME, MP4_DURATION)
        val IMAGE_PROJECTION = arrayOf(ID, DISPLAY_NAME, MIME_TYPE, BUCKET_DISPLAY_NAME)
        val IMAGE_DETAIL_PROJECTION = arrayOf(ID, MIME_TYPE, BUCKET_DISPLAY_NAME, HEIGHT, WIDTH, DATE_ADDED, ORIENTATION)
    }
}

private const val MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE
private const val MIME_TYPE = MediaStore.Files.FileColumns.MIME_TYPE
private const val MP4_DURATION = MediaStore.Video.Media.DURATION
private const val DISPLAY_NAME = MediaStore.MediaColumns.DISPLAY_NAME
private const val BUCKET_DISPLAY_NAME = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
private const val ID = MediaStore.MediaColumns._ID
private const val DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED
private const val HEIGHT = MediaStore.MediaColumns.HEIGHT
private const val WIDTH = MediaStore.MediaColumns.WIDTH
private const val ORIENTATION = MediaStore.MediaColumns.ORIENTATION

/**
 * Iteration begins with moveToNext, so a fresh cursor yields every row, but a cursor already on a
 * row starts after it. A null cursor gives an empty list, and the cursor is not closed here.
 */
fun <T> Cursor?.mapCursorToList(mapFunction: (Cursor) -> T): List<T> {
    // Each step advances the cursor; the sequence ends once moveToNext() fails.
    return this?.let { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor else null }.map(mapFunction).toList()
    }.orEmpty()
}

fun Cursor.getStringOrEmpty(columnIndex: Int) = getString(columnIndex).orEmpty()

/**
 * For ID 42 named clip.mp4 the name is 42-clip.mp4. A missing display name falls back to the URI's
 * last segment, giving 42-42, and a missing or non-numeric duration becomes 0.
 */
private fun mapVideoCursor(cursor: Cursor): GalleryItem = cursor.run {
    val uriId = getLong(getColumnIndex(ID))
    val uri = ContentUris.withAppendedId(MediaContentLoader.VIDEO_URI, uriId)
    val bucket = getStringOrNull(getColumnIndex(BUCKET_DISPLAY_NAME)).orEmpty()
    val name = getStringOrNull(getColumnIndex(DISPLAY_NAME)) ?: uri.lastPathSegment
    val duration = getStringOrNull(getColumnIndex(MediaStore.Video.Media.DURATION))?.toLongOrNull() ?: 0L
    VideoResource(uri = uri, name = "$uriId-$name", bucketName = bucket, duration = duration)
}

private fun mapImageCursor(cursor: Cursor): GalleryItem = cursor.run {
    val uriId = getLong(getColumnIndex(ID))
    val imageUri = ContentUris.withAppendedId(MediaContentLoader.IMAGE_URI, uriId)
    val bucket = getStringOrNull(getColumnIndex(BUCKET_DISPLAY_NAME)).orEmpty()
    val name = getStringOrNull(getColumnIndex(DISPLAY_NAME)) ?: imageUri.lastPathSegment
    ImageResource(uri = imageUri, name = "$uriId-$name", bucketName = bucket)
}

/**
 * A null MIME type and any category other than VIDEO or IMAGE both produce a DefaultGalleryItem.
 */
fun createMediaItem(cursor: Cursor): GalleryItem {
    val mimeType = cursor.getString(cursor.getColumnIndex(MIME_TYPE)) ?: return DefaultGalleryItem()
    return when (GarneRex.getMediaType(mimeType)) {
        MediaCategory.VIDEO -> mapVideoCursor(cursor)
        MediaCategory.IMAGE -> mapImageCursor(cursor)
        else -> DefaultGalleryItem()
    }
}
