// Stand-in for a shortened, merged class (not served): here the base class of a decoder's output
// targets (a FrameListener's CallbackHolder), and the SDK's two ways of opening a screen in a
// container: K replaces the container's screen, b adds one over it; either puts the transaction on
// the back stack under the screen's tag when asked, so that the top entry's name finds the screen.
package com.google.android.gms.internal.measurement

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class Z1_2 {
    companion object {
        @JvmStatic
        fun K(fragmentManager: FragmentManager, fragment: Fragment, tag: String, containerId: Int, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag)
            if (addToBackStack) transaction.addToBackStack(tag)
            transaction.commit()
        }

        @JvmStatic
        fun b(fragmentManager: FragmentManager, fragment: Fragment, tag: String, containerId: Int, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag)
            if (addToBackStack) transaction.addToBackStack(tag)
            transaction.commit()
        }
    }
}
