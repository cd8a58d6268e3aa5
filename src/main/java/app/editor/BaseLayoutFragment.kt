/*
 * Registers a KeyboardHeightListener on the activity window's global layout observer while the
 * fragment's view exists and removes it when the view is destroyed; subclasses supply onLayout.
 */
package app.editor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import app.gallery.host.BaseFragment

/**
 * Base Screen for fragments which relates to video editor layout
 */
abstract class BaseLayoutFragment(@LayoutRes contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    val defaultLayoutCallback: () -> Unit = {}

    /**
     * Kept in a field because removal needs the same instance that was added.
     */
    val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = KeyboardHeightListener(this, KeyboardHeightListener.KIND_BASE_LAYOUT)

    abstract val onLayout: (Int) -> Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    open fun getLayoutCallback(): () -> Unit {
        return defaultLayoutCallback
    }

    @CallSuper
    final override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)

        super.onDestroyView()
    }
}
