package app.editor

import analytics2.EffectType
import app.analytics.ScreenEvent
import app.gallery.host.BaseViewModel
import app.track.VideoRecordRange

abstract class BaseScreenViewModel : BaseViewModel() {

    protected companion object {
        /**
         * Util function that applies the given speed to the [input]
         */
        fun applySpeed(input: List<VideoRecordRange>, speed: Float) = input.map { record ->
            record.copy(speed = speed)
        }.toMutableList()
    }

    /**
     * Track the various user interactions for editor screen
     */
    fun trackEvent(screen: String, type: EffectType) {
        // The event type is sent as the enum name in lowercase.
        applyEffect(ScreenEvent(screen, type.name.lowercase()))
    }
}
