/*
 * Routes thumbnail collector callbacks to an owner chosen by type. Type 0 casts the owner to
 * ThumbHelper and passes bitmap maps to its scope flow and metadata to its thumbsLiveData. Any
 * other type casts the owner to PreviewViewModel and emits only the flattened bitmaps.
 */
package app.captions2

import android.graphics.Bitmap
import android.os.ParcelUuid
import app.gallery.host.OnceValue
import app.videoeditor.PreviewViewModel
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.q_2

/**
 * The owner must match the type, or the casts below throw ClassCastException.
 */
class ThumbsListener(val type: Int, val owner: Any) : q_2 {
    override fun a(error: Throwable) {
        when (type) {
            0 -> run {

            }
            else -> run {
                val message = "handleVideoThumbsCollectionError = $error"
            }
        }
    }

    override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {
        when (type) {
            0 -> run {
                val bitmaps = data
                (owner as ThumbHelper).scope.tryEmit(bitmaps)
            }
            else -> run {
                val bitmaps = data
                // Concatenates the lists in map iteration order and drops the source keys; {a:
                // [b1, b2], b: [b3]} gives [b1, b2, b3].
                val res = bitmaps.values.flatten()
                (owner as PreviewViewModel).eventFlow.tryEmit(res)
            }
        }
    }

    override fun c(result: ResultVideoThumbsMeta) {
        when (type) {
            0 -> run {
                val message = "handleVideoThumbsMeta = $result"
                (owner as ThumbHelper).thumbsLiveData.setValue(OnceValue(result))
            }
            else -> run {
                val message = "handleVideoThumbsMeta = $result"
            }
        }
    }
}
