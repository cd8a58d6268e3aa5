/*
 * Turns one-shot errors delivered through LiveData into a snackbar on the camera screen. onChanged
 * takes the content of a OnceValue once, treats it as an Exception, maps it to a string resource
 * through a local when, and shows the text with makeTintedSnackbar on cameraParentView. The order
 * of the when branches decides which message wins when an exception matches more than one check.
 */
package app.camera.ui

import io.ion.app.R

import androidx.lifecycle.Observer
import app.camera.databinding.FragmentCameraBinding
import app.dispatch2.makeTintedSnackbar
import app.editor.AudioExtractionException
import app.editor.EditorException
import app.editor.VideoDurationException
import app.effects.CameraEffectNotFound
import app.effects.EffectLoadingException
import app.effects.EffectsReceivingException
import app.effects.FaceLoadingException
import app.gallery.host.OnceValue
import retrofit2.HttpException
import app.network.isNetworkError
import java.util.concurrent.TimeUnit

internal class CameraErrorObserver(
    private val type:Int,
    private val binding: FragmentCameraBinding,
    private val fragment: CameraFragment
) : Observer<Any?>
    {
    override fun onChanged(value:Any?)
    {
        (value as OnceValue<*>?)?.take()?.let {

            // The content must be an Exception; any other type makes this cast throw
            // ClassCastException.
            val error = it as Exception

            fun Exception.toErrorText(): String =
                when
                {
                    // Checked first, so a network failure gets the no-connection text even if it
                    // is also one of the types below.
                    isNetworkError(this)                             -> fragment.getString(R.string.error_no_internet_connection)

                    this is HttpException        ||
                    this is EffectsReceivingException -> fragment.getString(R.string.error_effects_receiving)

                    this is FaceLoadingException -> fragment.getString(R.string.error_faces_cannot_load)

                    this is CameraEffectNotFound -> fragment.getString(R.string.error_effect_unavailable)

                    this is EffectLoadingException           -> fragment.getString(R.string.error_effect_loading)

                    this is AudioExtractionException           -> fragment.getString(R.string.failed_to_extract_the_audio_track)

                    // Any exception that matched an earlier branch never reaches this one or the
                    // EditorException branch below.
                    this is VideoDurationException             ->
                    {
                        // maxRecordingDuration is read in milliseconds and cut to whole seconds
                        // before the float conversion, so 15500 ms is shown as 15.0.
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(fragment.viewModel.maxRecordingDuration()).toFloat()

                        fragment.getString(R.string.error_video_duration_message, seconds)
                    }

                    this is EditorException ->
                    {
                        fragment.getString(R.string.error_editor)
                    }
                    else ->
                    {
                        // Falls back to the exception's own message, and to the generic text only
                        // when that message is null.
                        this.message ?: fragment.getString(R.string.error_unknown)
                    }
                }

            makeTintedSnackbar(binding.cameraParentView, error.toErrorText()).show()
        }
    }
}
