package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;

import io.ion.app.R;

/** The music trimmer's container: the sound wave behind, the trimmer over it and its position label. */
public final class MediaTrimmerContainerBinding implements ViewBinding {

    private final ViewGroup rootView;
    public final View soundWave;
    public final MediaTrimmerView mediaTrimmerView;
    /** The trimmer under the name the trim range's layout listener reads. */
    public final MediaTrimmerView trimmerView;
    public final TextView audioTrimmerPositionTextView;

    public MediaTrimmerContainerBinding(ViewGroup rootView, View soundWave, MediaTrimmerView mediaTrimmerView,
            TextView audioTrimmerPositionTextView) {
        this.rootView = rootView;
        this.soundWave = soundWave;
        this.mediaTrimmerView = mediaTrimmerView;
        this.trimmerView = mediaTrimmerView;
        this.audioTrimmerPositionTextView = audioTrimmerPositionTextView;
    }

    /** Inflates the container's views into parent, the MediaTrimmerContainerView. */
    public static MediaTrimmerContainerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.media_trimmer_container, parent);
        return new MediaTrimmerContainerBinding(parent, parent.findViewById(R.id.soundWave),
                parent.findViewById(R.id.mediaTrimmerView), parent.findViewById(R.id.audioTrimmerPositionTextView));
    }

    /** The trimmer under the name the track sheet's observer reads. */
    public MediaTrimmerView getTrimmerView() {
        return mediaTrimmerView;
    }

    /** The sound wave under the name the track sheet's observer reads. */
    public View getWaveView() {
        return soundWave;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
