package app.videoeditor

import androidx.fragment.app.Fragment

/** Hands a screen's view model lazy the owner of its store: here (kind 18) the screen itself. */
class OwnerProducer(private val kind: Int, private val fragment: Fragment) : () -> Any? {
    override fun invoke(): Any? = fragment
}
