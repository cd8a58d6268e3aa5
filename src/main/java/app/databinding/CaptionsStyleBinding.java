package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Buttons of the captions style row; appearanceParams groups the style and bold buttons.
 */
public final class CaptionsStyleBinding implements ViewBinding {

    private final ViewGroup root;
    public final ImageView prefix;
    public final ImageView style;
    public final ImageView align;
    public final ImageView fill;
    public final ImageView bold;
    public final Group appearanceParams;

    public CaptionsStyleBinding(ViewGroup root, ImageView prefix, ImageView style, ImageView align,
            ImageView fill, ImageView bold, Group appearanceParams) {
        this.root = root;
        this.prefix = prefix;
        this.style = style;
        this.align = align;
        this.fill = fill;
        this.bold = bold;
        this.appearanceParams = appearanceParams;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** Inflates the row's buttons into parent, the CaptionsStyleActionView. */
    public static CaptionsStyleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.captions_style, parent);
        return new CaptionsStyleBinding(parent, parent.findViewById(R.id.prefix),
                parent.findViewById(R.id.style), parent.findViewById(R.id.align),
                parent.findViewById(R.id.fill), parent.findViewById(R.id.bold),
                parent.findViewById(R.id.appearanceParams));
    }

  /** The colour button (the prefix icon), as the V2 captions sheet marks it open. */
  public ImageView getC() {
    return prefix;
  }

  /** The font button (the bold icon), as the V2 captions sheet marks it open. */
  public ImageView getF() {
    return bold;
  }
}
