/*
 * Derives the app's media directories from one storage root: session, with its movies, camera and
 * slideshow children, plus audio directly under the root. Each path is formed by appending a
 * segment to the parent's file Uri and passing it to n_2.F.
 */
package app.media3

import com.google.android.gms.internal.auth.n_2
import java.io.File

class MediaStorageLayout(uriHelper: UriHelper, val storageDir: File) {
    /**
     * Declared before the other session children because property initializers run in order; only
     * this directory is created at construction.
     */
    val sessionDir: File = n_2.F(
        uriHelper.fileToUri(storageDir).buildUpon()
            .appendPath("session")
            .build()
    ).also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }
    val moviesDir: File = n_2.F(
        uriHelper.fileToUri(sessionDir).buildUpon().appendPath("movies")
            .build()
    )
    /**
     * Reading this field directly skips the mkdirs that getAudioDir performs.
     */
    @JvmField
    val audioDir: File = n_2.F(
        uriHelper.fileToUri(storageDir).buildUpon().appendPath("audio")
            .build()
    )
    val cameraDir: File = n_2.F(
        uriHelper.fileToUri(sessionDir).buildUpon().appendPath("camera")
            .build()
    )
    val slideshowDir: File = n_2.F(
        uriHelper.fileToUri(sessionDir).buildUpon().appendPath("slideshow")
            .build()
    )

    fun getAudioDir(): File = audioDir.also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }
}
