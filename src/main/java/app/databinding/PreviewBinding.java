package app.databinding;

import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * The preview of an editor screen: the board, the play button, the clip's name, the video surface,
 * the timeline and the playing time.
 */
public final class PreviewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final BoardView boardView;

  public final AppCompatImageButton playBtn;

  public final TextView nameView;

  public final SurfaceView rendererView;

  public final TimeLineEditorView timelineEditorView;

  public final TextView timerView;

  public PreviewBinding(ConstraintLayout rootView, BoardView boardView, AppCompatImageButton playBtn,
      TextView nameView, SurfaceView rendererView, TimeLineEditorView timelineEditorView, TextView timerView) {
    this.rootView = rootView;
    this.boardView = boardView;
    this.playBtn = playBtn;
    this.nameView = nameView;
    this.rendererView = rendererView;
    this.timelineEditorView = timelineEditorView;
    this.timerView = timerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** The preview's surface, as the screens name it. */
  public SurfaceView getSurfaceView() {
    return rendererView;
  }
}
