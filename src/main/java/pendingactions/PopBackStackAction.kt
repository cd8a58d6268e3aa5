package pendingactions

import androidx.fragment.app.FragmentActivity
import navigation.FragmentNavigation

/**
 * A back-stack pop that the activity queues while its state is saved and runs in onStart: pops
 * its screens down to [tag], that entry included. [kind] says which pending action it is.
 */
class PopBackStackAction(val kind: Int, val activity: FragmentActivity, val tag: String) : () -> Any? {
    override fun invoke(): Any? {
        FragmentNavigation.popBackStackTo(activity.supportFragmentManager, tag)
        return Unit
    }
}
