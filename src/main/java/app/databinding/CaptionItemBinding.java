package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * One caption of the captions editing list: its editable text and the button that plays it.
 */
public final class CaptionItemBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final EditText captionsSegment;

    public final ImageView playButton;

    public CaptionItemBinding(ConstraintLayout root, EditText captionsSegment, ImageView playButton) {
        this.root = root;
        this.captionsSegment = captionsSegment;
        this.playButton = playButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static CaptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.captions_item, parent, attachToParent);
        return new CaptionItemBinding((ConstraintLayout) view,
                view.findViewById(R.id.captions_segment), view.findViewById(R.id.play_button));
    }
}
