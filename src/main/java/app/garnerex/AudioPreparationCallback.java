/*
 * Handles the result of preparing the audio file at a given URI, with the integer kind choosing
 * the path. Kind 0 receives the prepared AudioSource, logs success and launches a coroutine in the
 * view model's scope that loads the source's own URI, handing the job to the view model. Any other
 * kind receives an ApiException, logs a warning and then either resets playback or posts an error
 * action. Both paths write to the Android log, and also to the SDK log when a logger is
 * configured.
 */
package app.garnerex;

import android.net.Uri;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.audio.browser.ApiException;
import app.audio.browser.ConnectionLostError;
import app.util4.SdkLog;
import app.utils.LogConfig;
import app.gallery.host.OnceValue;
import kotlinx.coroutines.BuildersKt;
import audio.track.AudioSource;
import text.StringUtils;

public final class AudioPreparationCallback implements Function1 {
    public final int index;
    public final Uri uri;
    public final GarneRexV2ViewModel viewModel;

    public AudioPreparationCallback(Uri uri, GarneRexV2ViewModel viewModel, int index) {
        this.index = index;
        this.uri = uri;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument's type follows the kind: AudioSource for 0 and ApiException otherwise, and
        // a mismatch throws ClassCastException.
        switch(this.index){
            case 0: {
                AudioSource source = (AudioSource) p1;
                String message = StringUtils.buildMessage("Audio file is prepared successfully = ", this.uri, "ABV2Base", "tag", "message");
                Log.d("ABV2Base", message);
                if (LogConfig.getLogger() != null) {
                    SdkLog.log("ABV2Base", message);
                }
                GarneRexV2ViewModel viewModel = this.viewModel;
                // EmptyCoroutineContext adds nothing to the view model scope's context, and the
                // default start schedules the loader at once.
                viewModel.setPrepareTrackJob(BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UriLoader(viewModel, source, source.getUri())));
                return Unit.INSTANCE;
            }
            default: {
                ApiException error = (ApiException) p1;
                String message = StringUtils.buildMessage("Error while preparing audio track = ", this.uri, "ABV2Base", "tag", "message");
                Log.w("ABV2Base", message, null);
                if (LogConfig.getLogger() != null) {
                    SdkLog.log("ABV2Base", message);
                }
                boolean connectionLost = error instanceof ConnectionLostError;
                GarneRexV2ViewModel viewModel = this.viewModel;
                // A lost connection resets playback without an error event. Other errors raise a
                // one-shot ShowError action instead.
                if (connectionLost) {
                    viewModel.resetPlayback(true);
                } else {
                    viewModel.getActionLiveData().postValue(new OnceValue(new ShowError()));
                }
                return Unit.INSTANCE;
            }
        }
    }

}
