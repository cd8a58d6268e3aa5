package app.music.editor

import app.effects.media.ImageLoader
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The voice effects sheet's providers by [kind]: 0, the owner whose view model the sheet shares
 * (its activity); 1, the sheet's effects list, whose taps apply the tapped effect.
 */
class AudioSender(private val dialog: EqualizerEditDialog, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> dialog.requireActivity()
        else -> EffectAdapter(dialog.get<ImageLoader> { parametersOf(dialog) }, EqualizerActionLambda(dialog, 2))
    }
}
