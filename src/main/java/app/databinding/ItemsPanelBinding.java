package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** The items block of a screen: its images, layout and list. */
public final class ItemsPanelBinding implements ViewBinding {

    public final View itemsView;
    public final ImageView itemsFirstImage;
    public final ImageView itemsSecondImage;
    public final ConstraintLayout itemsLayout;
    public final RecyclerView itemsList;

    public ItemsPanelBinding(View itemsView, ImageView itemsFirstImage, ImageView itemsSecondImage, ConstraintLayout itemsLayout, RecyclerView itemsList) {
        this.itemsView = itemsView;
        this.itemsFirstImage = itemsFirstImage;
        this.itemsSecondImage = itemsSecondImage;
        this.itemsLayout = itemsLayout;
        this.itemsList = itemsList;
    }

    @Override
    public View getRoot() {
        return itemsLayout;
    }
}
