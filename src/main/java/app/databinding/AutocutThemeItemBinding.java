package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

import io.ion.app.R;

/**
 * One theme of the AI clipping screen's theme list (layout autocut_theme_item): its picture and
 * title.
 */
public final class AutocutThemeItemBinding implements ViewBinding {

    private final LinearLayout root;
    public final BorderedImageView autocutThemeImage;
    public final TextView title;

    public AutocutThemeItemBinding(LinearLayout root, BorderedImageView autocutThemeImage, TextView title) {
        this.root = root;
        this.autocutThemeImage = autocutThemeImage;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static AutocutThemeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.autocut_theme_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static AutocutThemeItemBinding bind(View view) {
        return new AutocutThemeItemBinding((LinearLayout) view, view.findViewById(R.id.autocutThemeImage),
                view.findViewById(R.id.title));
    }
}
