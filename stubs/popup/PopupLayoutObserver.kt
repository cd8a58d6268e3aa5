// Stand-in for AppCompat's single-menu popup (package-private in androidx.appcompat.view.menu): it
// keeps the tree observer of its anchor and the layout listener it put there.
package popup

import android.view.ViewTreeObserver

class PopupLayoutObserver(
    var viewTreeObserver: ViewTreeObserver?,
    val listener: ViewTreeObserver.OnGlobalLayoutListener,
)
