package viewutils

import android.view.View
import app.dispatch2.showToastWithOffset as showContextToast

/** Shows the [message] toast just below [view]: Context.showToastWithOffset at the view's bottom on screen. */
fun showToastWithOffset(view: View, message: Int) {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    view.context.showContextToast(location[1] + view.height, view.context.getString(message))
}
