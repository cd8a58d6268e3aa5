/*
 * Identifies a cached entry by URI, start flag and initial time. The generated equals compares
 * those three; hashCode also mixes in isForVideo, which is always false, so equal keys still hash
 * equally.
 */
package app.video.decode

import android.net.Uri

data class CacheKey(val uri: Uri, val isForStart: Boolean, val initialUs: Long) {
    val isForVideo: Boolean
        get() = false

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + isForVideo.hashCode()
        result = 31 * result + isForStart.hashCode()
        result = 31 * result + initialUs.hashCode()
        return result
    }

    override fun toString(): String =
            "CacheKey(uri=$uri, isForVideo=$isForVideo, isForStart=$isForStart, initialUs=$initialUs)"
}
