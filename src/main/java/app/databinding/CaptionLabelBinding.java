package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * One caption of the captions preview list: its text.
 */
public final class CaptionLabelBinding implements ViewBinding {

    public final FrameLayout root;

    public final TextView captionsSegment;

    public CaptionLabelBinding(FrameLayout root, TextView captionsSegment) {
        this.root = root;
        this.captionsSegment = captionsSegment;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CaptionLabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.captions_label_item, parent, attachToParent);
        return new CaptionLabelBinding((FrameLayout) view, view.findViewById(R.id.captions_segment));
    }
}
