package delegates

import app.camera.ui.CameraViewModel
import app.media3.TrackData
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The camera screen's selected music track: read from the view model's audio track holder, and
 * written through it to the session, which posts the track to the holder's observers.
 */
class SelectedTrackDelegate(private val viewModel: CameraViewModel) : ReadWriteProperty<Any?, TrackData?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): TrackData? =
        viewModel.audioTrackHolder.currentTrack.value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: TrackData?) {
        viewModel.audioTrackHolder.saveTrack(value)
    }
}
