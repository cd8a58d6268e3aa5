package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The two-action popup (popup_actions): each row (firstButton, secondButton) shows an icon and a
 * text, the first title and upperImageType, the second subtext and lowerImageType.
 */
public final class PopupActionsBinding implements ViewBinding {

    public final LinearLayout root;
    public final View firstButton;
    public final TextView title;
    public final ImageView upperImageType;
    public final View secondButton;
    public final TextView subtext;
    public final ImageView lowerImageType;

    private PopupActionsBinding(LinearLayout root) {
        this.root = root;
        firstButton = root.findViewById(R.id.firstButton);
        title = root.findViewById(R.id.title);
        upperImageType = root.findViewById(R.id.upperImageType);
        secondButton = root.findViewById(R.id.secondButton);
        subtext = root.findViewById(R.id.subtext);
        lowerImageType = root.findViewById(R.id.lowerImageType);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PopupActionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.popup_actions, parent, attachToParent);
        return new PopupActionsBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}
