/*
 * Serves both welcome buttons with one class: type 0 passes the hosting activity to
 * io.sentry.config.a_2.I, and any other type finishes that activity. requireActivity throws if the
 * fragment is no longer attached.
 */
package app.gallery.welcome

import android.view.View

class ButtonClickListener : View.OnClickListener {
    val type: Int
    val welcomeFragment: WelcomeFragment

    constructor(welcomeFragment: WelcomeFragment, type: Int) {
        this.type = type
        this.welcomeFragment = welcomeFragment
    }

    public override fun onClick(clickedView: View) {
        when (this.type) {
            0 -> {
                val activity = this.welcomeFragment.requireActivity()
                io.sentry.config.a_2.I(activity)
            }

            else -> {
                this.welcomeFragment.requireActivity().finish()
            }
        }
    }
}
