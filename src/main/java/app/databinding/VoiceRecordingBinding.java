package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;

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
}
