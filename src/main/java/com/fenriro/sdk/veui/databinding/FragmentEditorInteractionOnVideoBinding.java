package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import io.ion.app.R;

/**
 * Views of the interaction editor (layout fragment_editor_interaction_on_video): the container of
 * the question, quiz, poll or interest card, the pager of card appearances, the interest
 * suggestions, and the cancel and done buttons; the frame that shakes when the card's input is refused
 * (rotatingView) and the bar below which that refusal's toast shows (toastAnchor); the root itself is
 * interactionRootView.
 */
public final class FragmentEditorInteractionOnVideoBinding implements ViewBinding {

    private final FrameLayout root;
    public final FrameLayout interactionRootView;
    public final TextView editorInteractionCancelBtn;
    public final TextView editorInteractionDoneBtn;
    public final ViewPager editorInteractionDrawableViewPager;
    public final FrameLayout editorInteractionViewContainer;
    public final RecyclerView interactionInterestRecyclerView;
    public final FrameLayout rotatingView;
    public final View toastAnchor;
    /** The done and cancel buttons, under the names the screen's text list reads them by. */
    public final TextView actionText;
    public final TextView hintText;

    public FragmentEditorInteractionOnVideoBinding(FrameLayout root, TextView editorInteractionCancelBtn,
            TextView editorInteractionDoneBtn, ViewPager editorInteractionDrawableViewPager,
            FrameLayout editorInteractionViewContainer, RecyclerView interactionInterestRecyclerView,
            FrameLayout rotatingView, View toastAnchor) {
        this.root = root;
        this.interactionRootView = root;
        this.editorInteractionCancelBtn = editorInteractionCancelBtn;
        this.editorInteractionDoneBtn = editorInteractionDoneBtn;
        this.editorInteractionDrawableViewPager = editorInteractionDrawableViewPager;
        this.editorInteractionViewContainer = editorInteractionViewContainer;
        this.interactionInterestRecyclerView = interactionInterestRecyclerView;
        this.rotatingView = rotatingView;
        this.toastAnchor = toastAnchor;
        this.actionText = editorInteractionDoneBtn;
        this.hintText = editorInteractionCancelBtn;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentEditorInteractionOnVideoBinding bind(View view) {
        return new FragmentEditorInteractionOnVideoBinding((FrameLayout) view,
                view.findViewById(R.id.editorInteractionCancelBtn), view.findViewById(R.id.editorInteractionDoneBtn),
                view.findViewById(R.id.editorInteractionDrawableViewPager),
                view.findViewById(R.id.editorInteractionViewContainer),
                view.findViewById(R.id.interactionInterestRecyclerView),
                view.findViewById(R.id.rotatingView), view.findViewById(R.id.toastAnchor));
    }
}
