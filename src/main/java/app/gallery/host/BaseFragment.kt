/*
 * Base fragment giving subclasses window-inset handling, screen-open analytics and coroutines that
 * run only while the fragment is started. When the view is created, onViewCreated registers an
 * inset callback bound to this fragment.
 */
package app.gallery.host

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.analytics.ScreenOpenEvent
import app.gallery.ui.ViewFactory
import app.gallery.ui.actions.DefaultViewAction
import app.gallery.ui.callbacks.FragmentViewCallback
import app.gallery.ui.insets.applyInsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseFragment : androidx.fragment.app.Fragment {
    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Empty by default, so a subclass that does not override it has no inset targets; null entries
     * are later dropped by insetTargets.
     */
    open val views: Sequence<View?> = emptyArray<View>().asSequence()
    private val defaultBindingAction: Function1<*, *> = DefaultViewAction(17)
    open fun getBindingAction(): Function1<*, *> = defaultBindingAction

    /** The binding action, called with the window insets. */
    @Suppress("UNCHECKED_CAST")
    fun insetsCallback(): (Any?) -> Unit = getBindingAction() as (Any?) -> Unit

    /** The views that keep clear of the system bars. */
    fun insetTargets(): Sequence<View> = views.filterNotNull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.applyInsets(FragmentViewCallback(4, this))
    }

    open fun onReady() {
    }

    /**
     * Calls onReady by default, so an override that skips super also skips onReady.
     */
    open fun onResumed() {
        onReady()
    }

    abstract fun getScreenName(): String?

    fun getScreenInfo(): ScreenOpenEvent? {
        val name = this.getScreenName()
        return if (name != null) ScreenOpenEvent(name, ViewFactory.isCollapsible(resources)) else null
    }

    fun findFragment(tag: String): androidx.fragment.app.Fragment? {
        return childFragmentManager.findFragmentByTag(tag)
    }

    fun collectWhenStarted(block: suspend CoroutineScope.() -> Unit) {
        // Needs viewLifecycleOwner, so call only while the fragment has a view. The job is
        // cancelled with the view, and its body runs only while the fragment is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch(block = CollectOnStartBlock(this, block))
    }
}
