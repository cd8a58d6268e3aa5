/*
 * Binds an effect item whose root is an ActionableEffectView. The item holds a circular progress
 * indicator, an icon, a bordered thumbnail and a label. The constructor stores each view once, and
 * the thumbnail is kept under two field names.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class EffectItemBinding implements ViewBinding {

    public final CircularProgressIndicator progress;
    public final ImageView icon;
    public final BorderedImageView thumbnail;
    public final TextView label;
    /** The thumbnail under the name the effect's press handler reads it by. */
    public final BorderedImageView effectPreview;
    private final ActionableEffectView rootView;

    public EffectItemBinding(ActionableEffectView view,
                             CircularProgressIndicator progress,
                             ImageView icon,
                             BorderedImageView thumbnail,
                             TextView label) {
        this.rootView = view;
        this.progress = progress;
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.label = label;
        // effectPreview and thumbnail refer to the same object. Loading an image or changing the
        // border through either name changes the one view both names point to.
        this.effectPreview = thumbnail;
    }

    @Override
    public android.view.View getRoot() {
        return rootView;
    }
}
