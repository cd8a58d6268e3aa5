package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;

/** The editor screen's layout (be_fragment_editor): the overlay that holds the editor's panels. */
public final class BeFragmentEditorBinding implements ViewBinding {

    public final FrameLayout root;
    public final EditorOverlayView editorOverlayView;

    public BeFragmentEditorBinding(FrameLayout root, EditorOverlayView editorOverlayView) {
        this.root = root;
        this.editorOverlayView = editorOverlayView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static BeFragmentEditorBinding bind(View view) {
        return new BeFragmentEditorBinding((FrameLayout) view, view.findViewById(R.id.editorOverlayView));
    }
}
