package masks

import android.net.Uri
import com.fenriro.sdk.core.effects.EffectDrawable

/**
 * A mask effect on the video (drawable type 4): the AR mask under its catalogue [name], whose
 * effect files the effect player loads from [uri] (null while it is not downloaded).
 */
interface NamedMask : EffectDrawable {
    val name: String
    val uri: Uri?
}
