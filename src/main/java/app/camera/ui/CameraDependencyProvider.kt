/*
 * Hands out one of the camera screen's dependencies each time it is invoked as a function, chosen
 * by the index fixed at construction. Index 4 yields the host activity, 0 to 3 and 5 fetch a
 * class-keyed entry from what E1_2.z returns for the fragment, and every other index, negatives
 * included, falls through to SpacerViewFactory.
 */
package app.camera.ui

import app.camera.effects.RecordingAnimationProvider
import app.camera.effects.TimerAnimationProvider
import app.camera.effects.TimerUpdateProvider
import app.camera.media.MediaSaver
import app.effects.media.ActionPerIntervalHandler
import app.ui.loading.SpacerViewFactory
import com.google.android.gms.internal.measurement.E1_2

/**
 * Resolves the dependencies of [CameraFragment] from its scope; [index] selects the dependency.
 */
class CameraDependencyProvider<T>(
    private val cameraFragment: CameraFragment,
    private val index: Int
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = produce() as T

    private fun produce(): Any {
        return when (index) {
            0 -> E1_2.z(cameraFragment).get<Any>(ActionPerIntervalHandler::class, null, null)
            1 -> E1_2.z(cameraFragment).get<Any>(RecordingAnimationProvider::class, null, null)
            2 -> E1_2.z(cameraFragment).get<Any>(TimerAnimationProvider::class, null, null)
            3 -> E1_2.z(cameraFragment).get<Any>(TimerUpdateProvider::class, null, null)
            // requireActivity throws IllegalStateException while the fragment is not attached to
            // an activity.
            4 -> cameraFragment.requireActivity()
            5 -> E1_2.z(cameraFragment).get<Any>(MediaSaver::class, null, null)
            else -> E1_2.z(cameraFragment).get<Any>(SpacerViewFactory::class, null, null)
        }
    }

}
