package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.veui.ui.widget.BoardView;

/** A preview screen with its buttons, seek bar, surface and board, as ViewBindingFactory builds it. */
public final class PreviewEditorBinding implements ViewBinding {

    public final AppCompatImageButton firstImageButton;
    public final AppCompatButton firstButton;
    public final AppCompatButton secondButton;
    public final AppCompatImageButton secondImageButton;
    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView label;
    public final SurfaceView surface;
    public final BoardView board;
    public final ConstraintLayout root;

    public PreviewEditorBinding(AppCompatImageButton firstImageButton, AppCompatButton firstButton, AppCompatButton secondButton, AppCompatImageButton secondImageButton, AppCompatSeekBar seekBar, AppCompatTextView label, SurfaceView surface, BoardView board, ConstraintLayout root) {
        this.firstImageButton = firstImageButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.secondImageButton = secondImageButton;
        this.seekBar = seekBar;
        this.label = label;
        this.surface = surface;
        this.board = board;
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
