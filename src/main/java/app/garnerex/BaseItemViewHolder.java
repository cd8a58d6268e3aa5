/*
 * Abstract RecyclerView view holder that only passes its item view to the base class.
 */
package app.garnerex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }
}
