/*
 * Turns effect descriptors into analytics parameter maps, adding the session's camera effects when
 * the event is a CameraEffectsEvent.
 */
package analytics2

import app.aspects.data.AspectsProvider
import com.google.android.gms.internal.auth.i_2
import analytics2.SessionCameraEffects
import analytics.events.EffectDescriptor
import mapping.BaseEventMapper
import mapping.CameraEffectsEvent
import app.editor.session.EditorSessionHolder

internal class SessionEventMapper(
    private val sessionSerializer: EditorSessionHolder,
    aspectsProvider: AspectsProvider
) : BaseEventMapper(aspectsProvider) {

    override fun map(event: EffectDescriptor): Map<String, Any?> {
        val commonPrams = super.map(event)
        val extraParams: Map<String, Any?> = emptyMap()

        if (event is CameraEffectsEvent) {
            // toSet drops any effect listed more than once.
            val effects = SessionCameraEffects
                .cameraEffects(sessionSerializer)
                .toSet()
            // With map +, the right-hand map wins on shared keys, so a camera_effects key in
            // commonPrams would replace this one.
            return mapOf("camera_effects" to effects) + commonPrams
        }

        return event.build() + extraParams
    }
}
