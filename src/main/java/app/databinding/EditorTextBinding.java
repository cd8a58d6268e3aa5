package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;

import io.ion.app.R;

/**
 * Views of the text editor (layout editor_text_fragment): the text actions row, the text input,
 * the colour and typeface panels with their lists, the panel area below the input, and the space
 * that follows the keyboard's height.
 */
public final class EditorTextBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final EditorTextActionsView editorTextActionsView;
    public final AutoSizeEditText editorTextInputText;
    public final FrameLayout editorTextColorParentView;
    public final RecyclerView editorTextColorRecyclerView;
    public final FrameLayout editorTextTypefaceParentView;
    public final RecyclerView editorTextTypefaceRecyclerView;
    public final FrameLayout editorTextBottomPanel;
    public final Space editorTextKeyboardSpace;

    public EditorTextBinding(ConstraintLayout root, EditorTextActionsView editorTextActionsView,
            AutoSizeEditText editorTextInputText, FrameLayout editorTextColorParentView,
            RecyclerView editorTextColorRecyclerView, FrameLayout editorTextTypefaceParentView,
            RecyclerView editorTextTypefaceRecyclerView, FrameLayout editorTextBottomPanel,
            Space editorTextKeyboardSpace) {
        this.root = root;
        this.editorTextActionsView = editorTextActionsView;
        this.editorTextInputText = editorTextInputText;
        this.editorTextColorParentView = editorTextColorParentView;
        this.editorTextColorRecyclerView = editorTextColorRecyclerView;
        this.editorTextTypefaceParentView = editorTextTypefaceParentView;
        this.editorTextTypefaceRecyclerView = editorTextTypefaceRecyclerView;
        this.editorTextBottomPanel = editorTextBottomPanel;
        this.editorTextKeyboardSpace = editorTextKeyboardSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static EditorTextBinding bind(View view) {
        return new EditorTextBinding((ConstraintLayout) view, view.findViewById(R.id.editorTextActionsView),
                view.findViewById(R.id.editorTextInputText), view.findViewById(R.id.editorTextColorParentView),
                view.findViewById(R.id.editorTextColorRecyclerView), view.findViewById(R.id.editorTextTypefaceParentView),
                view.findViewById(R.id.editorTextTypefaceRecyclerView), view.findViewById(R.id.editorTextBottomPanel),
                view.findViewById(R.id.editorTextKeyboardSpace));
    }
}
