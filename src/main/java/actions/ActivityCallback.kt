package actions

import android.app.Activity
import android.view.View

/** A button's action on an activity, by [kind]: 26, the revoked licence's button, closes the activity. */
class ActivityCallback(val kind: Int, val activity: Activity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 26) activity.finish()
    }
}
