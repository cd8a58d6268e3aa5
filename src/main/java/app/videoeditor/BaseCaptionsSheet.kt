/*
 * Base for caption bottom sheets that gives subclasses a lazily created image loader, an
 * available-height measure and back-press wiring. Both constructors build the same synchronized
 * lazy supplier and differ only in the last argument passed to it. Subclasses provide the root
 * layout and the back handler that onAttach registers.
 */
package app.videoeditor

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import ui.prirenix.BackPressHandler
import app.common.ProducerLambda
import app.effects.media.ImageLoader
import app.livedata.ItemMoveHandler
import app.gallery.host.BaseFragment

abstract class BaseCaptionsSheet : BaseFragment {
    abstract fun getRootLayout(): ConstraintLayout
    abstract fun getBackCallback(): BackPressHandler
    private val prefsLazy: Lazy<Any?>

    constructor() : super() {
        val ownerProducer = ProducerLambda(23, this)
        // Synchronized mode means the loader is created only once, even if it is first requested
        // from several threads.
        prefsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ScopedImageLoaderSupplier(this, ownerProducer, 0))
    }

    constructor(layoutId: Int) : super(layoutId) {
        val ownerProducer = ProducerLambda(23, this)
        prefsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ScopedImageLoaderSupplier(this, ownerProducer, 1))
    }

    /**
     * This uses the root layout's current height, which is 0 before layout, minus the top offset
     * reported for this fragment.
     */
    fun availableHeight(): Int = getRootLayout().height - ItemMoveHandler.topOffset(this)

    fun imageLoader(): ImageLoader = prefsLazy.value as ImageLoader

    /**
     * The callback is registered with this fragment as lifecycle owner, so the dispatcher removes
     * it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) { super.onAttach(context); requireActivity().onBackPressedDispatcher.addCallback(this, getBackCallback()) }
}
