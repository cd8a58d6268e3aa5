// Stand-in for AndroidX core's wrapper of a touch-exploration listener (private in
// AccessibilityManagerCompat): it hands the platform's callback on to [listener], and two wrappers
// of one listener are equal, so a new wrapper removes the one that was added.
package accessibility

import android.view.accessibility.AccessibilityManager
import androidx.core.view.accessibility.AccessibilityManagerCompat

class TouchExplorationListener(
    val listener: AccessibilityManagerCompat.TouchExplorationStateChangeListener,
) : AccessibilityManager.TouchExplorationStateChangeListener {

    override fun onTouchExplorationStateChanged(enabled: Boolean) = listener.onTouchExplorationStateChanged(enabled)

    override fun equals(other: Any?): Boolean = other is TouchExplorationListener && other.listener == listener

    override fun hashCode(): Int = listener.hashCode()
}
