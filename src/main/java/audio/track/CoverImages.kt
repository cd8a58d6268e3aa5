package audio.track

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

private object CoverImages {
    // Drawable resource ids of the cover images.
    val coverResIds: List<Int> = listOf(
        2131231456, 2131231467, 2131231469, 2131231470,
        2131231471, 2131231472, 2131231473, 2131231474, 2131231475, 2131231457, 2131231458, 2131231459, 2131231460,
        2131231461, 2131231462, 2131231463, 2131231464, 2131231465, 2131231466, 2131231468
    )
}

/**
 * Selects and returns a random cover URI from the list of available cover resource IDs for track categories.
 * It selects a random element of [CoverImages.coverResIds] and builds its resource URI.
 *
 * @param context The context used to resolve resource names and build URIs.
 * @return A [Uri] to one of the cover images.
 */
fun randomCoverUri(context: Context): Uri = CoverImages.coverResIds
    .random().let { id ->
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.resources.getResourcePackageName(id))
            .appendPath(context.resources.getResourceTypeName(id))
            .appendPath(context.resources.getResourceEntryName(id))
            .build()
    }
