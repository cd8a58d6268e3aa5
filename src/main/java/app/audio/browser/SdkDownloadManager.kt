package app.audio.browser

import android.net.Uri

/** Downloads a music service's track file into the draft's folder: the file's Uri, or why it failed. */
interface SdkDownloadManager {
    suspend fun download(remoteUrl: Uri, targetFileNameWithoutExtension: String): Result<Uri>
}
