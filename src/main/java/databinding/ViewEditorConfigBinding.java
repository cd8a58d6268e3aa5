package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/** Views of the editor's configuration viewer: its close button and its text. */
public final class ViewEditorConfigBinding implements ViewBinding {

    public final AppCompatImageView editorConfigViewerCloseView;
    private final LinearLayout rootView;
    public final TextView editorConfigViewerText;

    public ViewEditorConfigBinding(AppCompatImageView editorConfigViewerCloseView,
            LinearLayout rootView, TextView editorConfigViewerText) {
        this.editorConfigViewerCloseView = editorConfigViewerCloseView;
        this.rootView = rootView;
        this.editorConfigViewerText = editorConfigViewerText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
