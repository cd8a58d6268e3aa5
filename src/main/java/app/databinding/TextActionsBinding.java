/*
 * Binds an EditorTextActionsView with two action images, each stored next to a ConstraintLayout
 * Group. The constructor keeps its views in final fields, and getRoot returns the actions view.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;

public final class TextActionsBinding implements ViewBinding {

    public final ImageView first;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so hiding
     * firstGroup or secondGroup hides all of them together.
     */
    public final Group firstGroup;
    public final ImageView second;
    public final Group secondGroup;
    private final EditorTextActionsView rootView;

    public TextActionsBinding(EditorTextActionsView root,
                                ImageView first,
                                Group firstGroup,
                                ImageView second,
                                TextView extra1,
                                ImageView third,
                                Group secondGroup,
                                ImageView extra2) {
        this.first = first;
        this.firstGroup = firstGroup;
        this.rootView = root;
        this.second = third;
        this.secondGroup = secondGroup;
    }

    @Override
    public android.view.View getRoot() {
        return rootView;
    }
}
