package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

/** A screen with bottom texts, a pager of buttons, an icon, a reload button and a list. */
public final class EditorViewBinding implements ViewBinding {

    public final TextView bottomText;
    public final TextView bottomTitle;
    public final ViewPager buttonLayout;
    public final ImageView icon;
    public final FrameLayout reloadButton;
    public final ConstraintLayout root;
    public final RecyclerView text;

    public EditorViewBinding(TextView bottomText, TextView bottomTitle, ViewPager buttonLayout, ImageView icon, FrameLayout reloadButton, ConstraintLayout root, RecyclerView text) {
        this.bottomText = bottomText;
        this.bottomTitle = bottomTitle;
        this.buttonLayout = buttonLayout;
        this.icon = icon;
        this.reloadButton = reloadButton;
        this.root = root;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
