/*
 * Binds four ImageView action buttons under a root that is the EditorV2TextActionsView itself.
 * inflate adds the layout's children straight into that view and then finds each button by id,
 * while the constructor only stores what it is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;

public final class EditorV2TextActionsBinding implements ViewBinding {

    private final EditorV2TextActionsView root;
    public final ImageView first;
    public final ImageView second;
    public final ImageView third;
    public final ImageView fourth;

    public EditorV2TextActionsBinding(EditorV2TextActionsView root,
                                      ImageView first,
                                      ImageView second,
                                      ImageView third,
                                      ImageView fourth) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** Inflates the four action buttons into parent, which must be an EditorV2TextActionsView. */
    public static EditorV2TextActionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent, the two-argument inflate attaches the inflated children to
        // parent. That is why the lookups below search parent, and why the returned view is not
        // kept.
        inflater.inflate(R.layout.editor_v2_text_actions, parent);
        // The cast throws ClassCastException for any other parent type. A missing id leaves that
        // button's field null instead of throwing.
        return new EditorV2TextActionsBinding((EditorV2TextActionsView) parent,
                parent.findViewById(R.id.first), parent.findViewById(R.id.second),
                parent.findViewById(R.id.third), parent.findViewById(R.id.fourth));
    }
}
