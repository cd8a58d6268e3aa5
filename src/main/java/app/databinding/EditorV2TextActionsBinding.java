package app.databinding;

import android.widget.ImageView;

import viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;

public final class EditorV2TextActionsBinding implements ViewBinding {

    public final ImageView first;
    public final ImageView second;
    public final ImageView third;
    public final ImageView fourth;

    /**
     * The four ImageViews are stored in argument order, first to fourth. A swapped call still
     * compiles and binds the wrong icons.
     */
    public EditorV2TextActionsBinding(EditorV2TextActionsView root,
                                      ImageView first,
                                      ImageView second,
                                      ImageView third,
                                      ImageView fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
