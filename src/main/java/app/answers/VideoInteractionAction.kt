/*
 * Handles a value chosen by kind. Kind 0 submits an InteractionsSupplier to the callback, with a
 * kind-1 instance of this class to follow. Any other kind treats the value as a message: it shows
 * a toast offset by the anchor's height and shakes rotatingView.
 */
package app.answers

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding
import app.dispatch2.showToastWithOffset

class VideoInteractionAction(
    val kind: Int,
    val bindings: FragmentEditorInteractionOnVideoBinding,
    val fragment: InteractionOnVideoFragment,
) : Function1<Any?, Unit> {
  override fun invoke(value: Any?) {
      when (kind) {
          0 -> {
              value as View
              fragment.interactionOnVideoCallback.submit(InteractionsSupplier(fragment, 1), VideoInteractionAction(1, bindings, fragment))
          }
          else -> {
              val message = value as String
              val context = fragment.context
              // Without a context no toast is shown, but the shake still runs.
              if (context != null) {
                  showToastWithOffset(bindings.toastAnchor.height, context, message)
              }
              // Rotation swings from 0 to -10, then to 10, then back to 0 degrees, decelerating,
              // over a duration read from an integer resource.
              val rotation = ObjectAnimator.ofFloat(
                  fragment.binding.rotatingView,
                  View.ROTATION,
                  0.0f, -10.0f, 10.0f, 0.0f
              )
              rotation.interpolator = DecelerateInterpolator()
              rotation.duration = fragment.resources.getInteger(2131427341).toLong()
              rotation.start()
          }
      }
  }
}
