// Stand-in for Material's end-icon layout of a text field (package-private in Material): a layout
// that follows touch exploration while it is attached, through [touchCallback].
package app.tasks

import android.content.Context
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import androidx.core.view.accessibility.AccessibilityManagerCompat

open class CameraMessageTarget(context: Context) : LinearLayout(context) {
    val accessibilityManager: AccessibilityManager? =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
    var touchCallback: AccessibilityManagerCompat.TouchExplorationStateChangeListener? = null
}
