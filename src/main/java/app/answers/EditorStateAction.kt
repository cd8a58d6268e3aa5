/*
 * Runs one of three actions on the interaction overlay, chosen by kind when invoked. Kind 0 hides
 * the overlay and kind 1 shows it. Any other kind turns the overlay into an effect. It captures
 * the overlay as a bitmap and removes the fragment's current interaction effect. Then it builds a
 * new InteractionEffect that spans the whole video, adds it to the view model's effect set and,
 * unless updates are blocked, republishes the applied-effects flags.
 */
package app.answers

import android.os.ParcelUuid
import android.view.View
import androidx.lifecycle.d
import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding
import app.effects.model.InteractionEffect
import app.editor3.AppliedEffectsState
import com.fenriro.sdk.core.effects.QuadVertices
import coordinates.getTransformedInteractionEffectWithViewSizeCompensation
import editor.effects.InteractionEffectParams
import imaging.StreamUtils
import transform.TransformUtils.applyTransform as placeEffect
import java.util.UUID

class EditorStateAction(
    val kind: Int,
    val bindings: FragmentEditorInteractionOnVideoBinding,
    val fragment: InteractionOnVideoFragment
) : () -> Any? {

  /**
   * This constructor fixes kind at 2, so instances built with it always take the else branch and
   * add the captured sticker.
   */
  constructor(fragment: InteractionOnVideoFragment, bindings: FragmentEditorInteractionOnVideoBinding) : this(2, bindings, fragment)

  override fun invoke() {
      when (kind) {
        0 -> {
            bindings.editorInteractionViewContainer.visibility = View.GONE
            fragment.hideInteractions()
        }

        1 -> {
            bindings.editorInteractionViewContainer.visibility = View.VISIBLE

            // The pager and interest list are shown only when the fragment flags them to animate
            // first; otherwise their visibility is left unchanged.
            if (fragment.shouldAnimateDrawablesFirst) {
                bindings.editorInteractionDrawableViewPager.visibility = View.VISIBLE
            }

            if (fragment.shouldAnimateInterestsFirst) {
                bindings.interactionInterestRecyclerView.visibility = View.VISIBLE
            }

            // Every view in animatedViews is made visible, whatever those flags are.
            fragment.animatedViews.forEach { it.visibility = View.VISIBLE }

        }

        else -> {
            //make screenshot of interactions and add interaction sticker
            val viewModel = fragment.editorViewModel
            val interactionContainer = bindings.editorInteractionViewContainer

            // Any existing interaction effect is removed before the new one is added, so the
            // capture replaces it rather than stacking on it.
            val interactionToBeRemoved = fragment.interactionState
            if (interactionToBeRemoved != null) {
                viewModel.removeEffect(
                    interactionToBeRemoved,
                    false
                )
            }

            viewModel.run {
                val x = interactionContainer.x
                val y = interactionContainer.y

                // The bitmap's width and height feed the coordinate transform, together with the
                // container position and the preview size.
                val bitmap = StreamUtils.captureBitmap(fragment.interactionOnVideoCallback as View)
                val params: InteractionEffectParams =
                    fragment.interactionOnVideoCallback.getParams()

                val previewSize = getPreviewSize()
                val coordinatesParams = getTransformedInteractionEffectWithViewSizeCompensation(
                    x, y,
                    bitmap.width, bitmap.height,
                    previewSize
                )
                val vertices = QuadVertices()

                // The effect gets a random id and runs from 0 to the video duration, or to 0L when
                // no duration is available; its timestamp is the current wall-clock time.
                val interactionEntry = InteractionEffect(
                    ParcelUuid(
                        UUID.randomUUID()
                    ),
                    0L,
                    videoDurationLiveData.d()?.toLong() ?: 0L,
                    0,
                    coordinatesParams,
                    System.currentTimeMillis(),
                    params,
                    bitmap
                )

                // This fills vertices from the container position and the transformed size, scale
                // and rotation, using the view model's transformMatrix.
                placeEffect(
                    vertices,
                    x, y,
                    coordinatesParams.width, coordinatesParams.height,
                    coordinatesParams.scale,
                    coordinatesParams.rotation,
                    transformMatrix
                )

                val effects = interactionEffectsLiveData.d()
                // With no current set, a one-element set is created; otherwise plus returns a new
                // set and leaves the old one unchanged.
                interactionEffectsLiveData.l(effects?.plus(interactionEntry) ?: setOf(interactionEntry))

                // The flags are republished only while stateUpdateBlocked is false. The fifth flag
                // is true when pendingTracks is non-empty, even if the repository has no type-1
                // effect.
                if (!stateUpdateBlocked.get()) {
                    appliedEffectsLiveData.i(
                        AppliedEffectsState(
                            effectsRepository.hasEffectOfType0(),
                            effectsRepository.hasEffectOfType2(),
                            effectsRepository.hasEffectOfType7(),
                            effectsRepository.hasEffectOfType4(),
                            pendingTracks.isNotEmpty() || effectsRepository.hasEffectOfType1(),
                            effectsRepository.hasEffectOfType3(),
                            effectsRepository.hasEffectOfType6(),
                            hasEffectOfType5(),
                            effectsRepository.hasEffectOfType13(),
                            effectsRepository.hasReelsLabel(),
                            isAutoCutAvailable()
                        )
                    )
                }
            }

            // Interactions are hidden last, once the new effect is stored.
            fragment.hideInteractions()
        }
    }
  }
}
