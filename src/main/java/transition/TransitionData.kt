/*
 * Pairs the ids of the left and right video records with a transition effect provider, an
 * availability flag and an effect Uri that can change and starts as Uri.EMPTY; toString leaves out
 * the provider.
 */
package transition

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

data class TransitionData(
    val leftVideoRecordId: ParcelUuid,
    val rightVideoRecordId: ParcelUuid,
    val available: Boolean,
    val effectProvider: TransitionEffectProvider<*>,
    var effectUri: Uri = Uri.EMPTY,
) {
    override fun toString(): String =
        "TransitionData(left = $leftVideoRecordId, right = $rightVideoRecordId, uri = $effectUri, available = $available)"
}
