package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;

public final class VoiceRecordingBinding implements ViewBinding {

    public final View root;

    public VoiceRecordingBinding(View root) {
        this.root = root;
    }

    /**
     * With this constructor, root is the AppCompatImageView argument, typed only as View.
     */
    public VoiceRecordingBinding(VoiceRecordingButton button, AppCompatImageView root) {
        this.root = root;
    }

    @Override
    public android.view.View getRoot() {
        return root;
    }
}
