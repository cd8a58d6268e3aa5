package app.videoeditor

import androidx.fragment.app.Fragment
import app.effects.media.ImageLoader
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The image loader of a captions screen, from the screen's Koin scope, made for the owner that
 * [ownerProducer] gives. Both kinds (the screen made with or without its layout) resolve it alike;
 * the camera screen (kind 18) hands in the definition's parameters themselves (its context).
 */
class ScopedImageLoaderSupplier(
    private val fragment: Fragment,
    private val ownerProducer: () -> Any?,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = fragment.get<ImageLoader> {
        if (kind == 18) ownerProducer() as ParametersHolder else parametersOf(ownerProducer())
    }
}
