package app.garnerex;

import android.view.View;

import app.ui.RecyclerViewHolder;

/**
 * Common base for item holders. Adds nothing beyond RecyclerViewHolder.
 */
public abstract class BaseItemViewHolder extends RecyclerViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }
}
