package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;

import io.ion.app.R;

public final class VoiceRecordingBinding implements ViewBinding {

    public final View root;

    /** The interest card's text field, when the binding holds that card (it is then the root). */
    public final AppCompatEditText interestEditView;

    public VoiceRecordingBinding(View root) {
        this.root = root;
        this.interestEditView = null;
    }

    public VoiceRecordingBinding(AppCompatEditText interestEditView) {
        this.root = interestEditView;
        this.interestEditView = interestEditView;
    }

    /**
     * With this constructor, root is the AppCompatImageView argument, typed only as View.
     */
    public VoiceRecordingBinding(VoiceRecordingButton button, AppCompatImageView root) {
        this.root = root;
        this.interestEditView = null;
    }

    @Override
    public android.view.View getRoot() {
        return root;
    }

    /** The recording button's image, inflated into the button. */
    public static VoiceRecordingBinding inflate(LayoutInflater inflater, VoiceRecordingButton parent) {
        inflater.inflate(R.layout.voice_recording_button, parent);
        return new VoiceRecordingBinding(parent, (AppCompatImageView) parent.findViewById(R.id.audioCapture));
    }

    public AppCompatImageView getAudioCapture() {
        return (AppCompatImageView) root;
    }

    /** The same image: the icon hidden while the recording countdown runs. */
    public AppCompatImageView getVoiceRecordingIcon() {
        return getAudioCapture();
    }

    /** The same image under the name the timeline's recording observer reads. */
    public AppCompatImageView getA() {
        return getAudioCapture();
    }
}
