package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TitledImageView;

/**
 * Binding of the editor's action buttons (layout editor_actions); EditorActionsView inflates the
 * layout into itself and builds it once every child is found.
 */
public final class EditorActionsBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final TitledImageView editorAutoCutBtn;
    public final TitledImageView editorBlurEffectsBtn;
    public final TitledImageView editorCaptionsBtn;
    public final TitledImageView editorInteractionsBtn;
    public final TitledImageView editorLutsEffectsBtn;
    public final TitledImageView editorMaskEffectsBtn;
    public final TitledImageView editorMusicBtn;
    public final TextView actionLabel;
    public final TitledImageView editorStickersBtn;
    public final TitledImageView editorTextBtn;
    public final TitledImageView editorTimeEffectsBtn;
    public final TextView editorViewConfigBtn;
    public final TitledImageView editorVisualEffectsBtn;
    public final Guideline editorActionsStartGuideline;
    public final LinearLayout buttonsImageContainer;

    public EditorActionsBinding(ConstraintLayout rootView, TitledImageView editorAutoCutBtn,
                                TitledImageView editorBlurEffectsBtn, TitledImageView editorCaptionsBtn,
                                TitledImageView editorInteractionsBtn, TitledImageView editorLutsEffectsBtn,
                                TitledImageView editorMaskEffectsBtn, TitledImageView editorMusicBtn,
                                TextView actionLabel, TitledImageView editorStickersBtn,
                                TitledImageView editorTextBtn, TitledImageView editorTimeEffectsBtn,
                                TextView editorViewConfigBtn, TitledImageView editorVisualEffectsBtn,
                                Guideline editorActionsStartGuideline, LinearLayout buttonsImageContainer) {
        this.rootView = rootView;
        this.editorAutoCutBtn = editorAutoCutBtn;
        this.editorBlurEffectsBtn = editorBlurEffectsBtn;
        this.editorCaptionsBtn = editorCaptionsBtn;
        this.editorInteractionsBtn = editorInteractionsBtn;
        this.editorLutsEffectsBtn = editorLutsEffectsBtn;
        this.editorMaskEffectsBtn = editorMaskEffectsBtn;
        this.editorMusicBtn = editorMusicBtn;
        this.actionLabel = actionLabel;
        this.editorStickersBtn = editorStickersBtn;
        this.editorTextBtn = editorTextBtn;
        this.editorTimeEffectsBtn = editorTimeEffectsBtn;
        this.editorViewConfigBtn = editorViewConfigBtn;
        this.editorVisualEffectsBtn = editorVisualEffectsBtn;
        this.editorActionsStartGuideline = editorActionsStartGuideline;
        this.buttonsImageContainer = buttonsImageContainer;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
