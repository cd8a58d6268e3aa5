package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.veui.ui.widget.CursorPlaybackView;
import com.fenriro.sdk.veui.ui.widget.TemplateClipsView;

/** The template music trim screen: clips and cursor views, names and titles, preview with play button, progress and surface, search panel. */
public final class TemplateClipBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final Button continueButton;
    public final TemplateClipsView musicTrimAudioTemplateClipsView;
    public final CursorPlaybackView musicTrimAudioTemplateCursor;
    public final TextView musicTrimAudioTemplateName;
    public final TextView musicTrimFileName;
    public final TextView musicTrimTopTitle;
    public final ConstraintLayout previewLayout;
    public final ImageView previewPlayButton;
    public final ProgressBar previewProgressBar;
    public final SurfaceView previewSurfaceView;
    public final PanelLayoutBinding searchPanel;

    public TemplateClipBinding(ConstraintLayout rootView, Button continueButton, TemplateClipsView musicTrimAudioTemplateClipsView, CursorPlaybackView musicTrimAudioTemplateCursor, TextView musicTrimAudioTemplateName, TextView musicTrimFileName, TextView musicTrimTopTitle, ConstraintLayout previewLayout, ImageView previewPlayButton, ProgressBar previewProgressBar, SurfaceView previewSurfaceView, PanelLayoutBinding searchPanel) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.musicTrimAudioTemplateClipsView = musicTrimAudioTemplateClipsView;
        this.musicTrimAudioTemplateCursor = musicTrimAudioTemplateCursor;
        this.musicTrimAudioTemplateName = musicTrimAudioTemplateName;
        this.musicTrimFileName = musicTrimFileName;
        this.musicTrimTopTitle = musicTrimTopTitle;
        this.previewLayout = previewLayout;
        this.previewPlayButton = previewPlayButton;
        this.previewProgressBar = previewProgressBar;
        this.previewSurfaceView = previewSurfaceView;
        this.searchPanel = searchPanel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
